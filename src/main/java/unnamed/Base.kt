/*
 * Gives fragments a view binding found by reflection: the binding class comes from the generic
 * argument of the fragment's superclass and is inflated through its static inflate method. After
 * the view is created, onInit runs and then onObserve, both with vb already set.
 */
package unnamed

import android.appwidget.AppWidgetProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.xxxlin.core.utils.ToastUtils
import java.lang.reflect.ParameterizedType

/**
 * Inflates the view binding named by the owner's generic superclass.
 */
@Suppress("UNCHECKED_CAST")
fun <VB> inflateBinding(owner: Class<*>, inflater: LayoutInflater, parent: ViewGroup?): VB {
    var cls: Class<*> = owner
    // Walks up until a superclass is generic, so a subclass of a subclass still finds the binding
    // type; the first type argument must be a concrete class, or the cast below fails.
    while (cls.genericSuperclass !is ParameterizedType) {
        cls = cls.superclass
    }
    val vbClass = (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    // attachToParent is false because the fragment manager attaches the returned root itself.
    return vbClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, parent, false) as VB
}

fun bindingRoot(vb: Any) = vb.javaClass.getMethod("getRoot").invoke(vb) as View

abstract class BaseBindingFragment<VB : Any> : Fragment() {
    lateinit var vb: VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vb = inflateBinding(javaClass, inflater, container)
        return bindingRoot(vb)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onInit()
        onObserve()
    }

    abstract fun onInit()

    open fun onObserve() {
    }

    /**
     * A fragment-scoped model lives with this fragment; the application-scoped one is shared with
     * every caller of App.viewModel.
     */
    fun <T : ViewModel> getFragmentScopeViewModel(cls: Class<T>): T = ViewModelProvider(this).get(cls)

    fun <T : ViewModel> getApplicationScopeViewModel(cls: Class<T>): T = App.get().viewModel(cls)

    fun toast(resId: Int) = ToastUtils.show(resId)
}

open class ScopeViewModel : ViewModel()

class ObservableValue<T>(value: T?) : MutableLiveData<T>(value)

fun interface BindItemCallback<T, VH> {
    fun onBind(item: T, holder: VH)
}

fun interface ClickCallback<T> {
    fun call(item: T?)
}

interface WidgetEnumInterface {
    val widgetClass: Class<out AppWidgetProvider>
}
