/*
 * Builds the profile tab: it shows login state, membership level and expiry, a promotional entry
 * and a grid of links, help pages and maintenance actions. onInit sends every tappable view to
 * this one fragment's onClick, and the two feedback rows also to onLongClick. Both of these then
 * dispatch by comparing the view against binding fields. onObserve watches two application-scoped
 * view models: the account stream redraws the header and membership cards, and the remote config
 * stream shows or hides the promotional row. The log export runs on an RxJava Single whose
 * disposable is kept so onDestroyView can cancel it.
 */
package com.example.raccoon.dialogwidget.app.activity.main.profile

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.example.raccoon.dialogwidget.BuildConfig
import com.example.raccoon.dialogwidget.R
import com.example.raccoon.dialogwidget.app.activity.login.LoginActivity
import com.example.raccoon.dialogwidget.app.activity.other.AboutActivity
import com.example.raccoon.dialogwidget.app.activity.other.BgRunActivity
import com.example.raccoon.dialogwidget.app.activity.other.PurchaseActivity
import com.example.raccoon.dialogwidget.app.activity.setting.AccountSettingActivity
import com.example.raccoon.dialogwidget.app.activity.setting.SettingsActivity
import com.example.raccoon.dialogwidget.app.config.AppWidgetConfig
import com.example.raccoon.dialogwidget.app.viewmodel.AppViewModel
import com.example.raccoon.dialogwidget.databinding.FragmentMainProfileBinding
import com.jalnezo.comm.widget.global.app.BaseApp
import com.jalnezo.comm.widget.global.app.bean.RemoteConfig
import com.jalnezo.comm.widget.global.dialog.CommAlertDialog
import com.jalnezo.proto.PbData
import com.xxxlin.core.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.Rotation
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import unnamed.AccountViewModel
import unnamed.App
import unnamed.AppLogger
import unnamed.BaseBindingFragment
import unnamed.ClipUtils
import unnamed.CommLoadingDialog
import unnamed.LinkUtils
import unnamed.LogFiles
import unnamed.NewVersionChecker
import unnamed.WidgetRefresher

/**
 * Both listener interfaces are implemented here instead of per-view lambdas, so each new clickable
 * view needs a listener registered in onInit and a branch in onClick.
 */
class MainProfileFragment : BaseBindingFragment<FragmentMainProfileBinding>(),
    View.OnClickListener, View.OnLongClickListener {

    /**
     * Assigned in onInit and read inside onObserve, so onInit must run first or the lateinit
     * access throws.
     */
    private lateinit var appViewModel: AppViewModel

    /**
     * Only wires listeners and static text; the data-dependent views are left to the observers in
     * onObserve.
     */
    override fun onInit() {

        appViewModel = getApplicationScopeViewModel(AppViewModel::class.java)

        vb.profileAccountLayout.setOnClickListener(this)
        vb.settingLayout.setOnClickListener(this)
        vb.foreverBootCloseImg.setOnClickListener(this)
        vb.renewalBtn.setOnClickListener(this)
        vb.quickEntryStudy.setOnClickListener(this)
        vb.quickEntryQuestion.setOnClickListener(this)
        vb.shareAppLayout.setOnClickListener(this)
        vb.updateLogLayout.setOnClickListener(this)
        vb.aboutLayout.setOnClickListener(this)
        vb.forceRefreshLayout.setOnClickListener(this)
        vb.bgRunLayout.setOnClickListener(this)
        vb.feedbackQqGroupLayout.setOnClickListener(this)
        vb.feedbackQqLayout.setOnClickListener(this)
        vb.feedbackQqLayout.setOnLongClickListener(this)
        vb.feedbackXhsLayout.setOnClickListener(this)
        vb.feedbackXhsLayout.setOnLongClickListener(this)
        vb.feedbackEmailLayout.setOnClickListener(this)
        vb.wxMpLayout.setOnClickListener(this)
        vb.debugLogLayout.setOnClickListener(this)
        vb.goToSeeSeeBtn.setOnClickListener(this)
        vb.purchaseLayout.setOnClickListener(this)
        vb.foreverBootEntryTv.setOnClickListener(this)
        //获取版本
        vb.checkUpdateLayout.setOnClickListener(this)
        // The version shown is the build-time version name; nothing here changes it at runtime.
        vb.versionInfoTv.text = String.format(Locale.getDefault(), getString(R.string.cur_version_format), BuildConfig.VERSION_NAME)
    }

    /**
     * Registers both observers with the fragment as lifecycle owner, so updates stop when the
     * fragment is no longer active.
     */
    override fun onObserve() {

        //监听用户账号的更新
        getApplicationScopeViewModel(AccountViewModel::class.java).let { vm ->
            vm.accountInfo.observe(this) { info: PbData.AccountInfo? ->
                vb.noLoginLayout.isVisible = info == null
                // Exactly one of the two header layouts is visible, depending on whether an
                // account is present.
                vb.loggedLayout.isVisible = info != null

                //设置描边
                vb.headCardView.strokeWidth = if (info == null) 0 else 4

                // A null account resets every membership view, so logging out never leaves stale
                // membership cards or the purchase row showing.
                if (info == null) {
                    vb.profileHeadImg.setImageResource(R.drawable.ic_login_head_def)
                    vb.bootLayout.isVisible = true
                    vb.monthVipLayout.isVisible = false
                    vb.foreverVipLayout.isVisible = false
                    vb.goToSeeSeeBtn.isVisible = true
                    vb.purchaseLayout.isVisible = false
                } else {
                    // The request uses the application context, so it is tied to the app's
                    // lifetime rather than this fragment's; the default head image is the
                    // placeholder until the avatar loads.
                    Glide.with(App.get())
                        .load(vm.avatarUrl())
                        .placeholder(R.drawable.ic_login_head_def)
                        .into(vb.profileHeadImg)
                    // An empty nickname leaves the previous text in place instead of clearing it.
                    if (!TextUtils.isEmpty(info.strUserNick)) {
                        val format = String.format(
                            Locale.getDefault(),
                            getString(R.string.profile_nick_format),
                            info.strUserNick
                        )
                        vb.profileNameTv.text = format
                    }

                    //更新会员天数
                    vb.profileAccountTv.text = String.format(
                        getString(R.string.profile_account_days_format),
                        info.strUserNum,
                        vm.vipDays(),
                        vm.vipDays().let {
                            // Picks a title string by membership days, using inclusive ranges. For
                            // example, vipDays() = 45 falls in 31..90 and gives the third label.
                            // Zero or negative days map to the first label, and anything above
                            // 2190 maps to the last one.
                            when (it) {
                                in Int.MIN_VALUE..7 -> "小组件新星"
                                in 8..30 -> "桌面点缀师"
                                in 31..90 -> "趣味玩家"
                                in 91..180 -> "桌面生活家"
                                in 181..365 -> "数字工匠"
                                in 366..730 -> "组件达人"
                                in 731..1095 -> "桌面巧匠"
                                in 1096..1460 -> "创意大师"
                                in 1461..1825 -> "数字魔法师"
                                in 1826..2190 -> "桌面传奇"
                                else -> "永恒守护者"
                            }
                        }
                    )
                    // vipState is read once so isVip and isForever in the branches below come from
                    // the same snapshot.
                    val vipState = vm.vipState()
                    if (vipState.isVip) {
                        // Members never see the promotional row; its listener is cleared too, so a
                        // hidden view holds no stale link.
                        vb.remoteItemLayout.isVisible = false
                        vb.remoteItemLayout.setOnClickListener(null)

                        vb.bootLayout.isVisible = false
                        // The monthly card is switched on first; the lifetime branch below then
                        // switches it back off and shows the lifetime card instead.
                        vb.monthVipLayout.isVisible = true
                        if (vipState.isForever) {
                            vb.monthVipLayout.isVisible = false
                            vb.foreverVipLayout.isVisible = true

                            vb.expiryTimeTv.isVisible = false
                            vb.expiryTimeTailTv.isVisible = false


                            // Lifetime members get a confetti burst each time this observer fires
                            // with a lifetime account, not only the first time.
                            val sizes = listOf(Size.SMALL, Size.MEDIUM, Size.LARGE)
                            val colors = listOf(
                                0xFCE18A,
                                0xFF726D,
                                0xF4306D,
                                0xB48DEF
                            )
                            val shapes = listOf(Shape.Square, Shape.Circle)
                            val position =
                                Position.Relative(0.5, 0.5)
                            // Emits up to 100 particles spread over 100 ms, so the burst is a
                            // single short shot.
                            val config = Emitter(100L, TimeUnit.MILLISECONDS).max(100)
                            // The arguments in order are: angle 0, a 360 degree spread, speed from
                            // 0 to 30, damping 0.9, the lists above, a 2000 ms lifetime with
                            // fade-out, the relative position (0.5, 0.5) at the center of the
                            // view, and no delay.
                            val party = Party(
                                0,
                                360,
                                0f,
                                30f,
                                0.9f,
                                sizes,
                                colors,
                                shapes,
                                2000L,
                                true,
                                position,
                                0,
                                Rotation(),
                                config
                            )
                            vb.konfettiView.start(party)

                        } else {
                            vb.monthVipLayout.isVisible = true
                            vb.foreverVipLayout.isVisible = false
                            vb.expiryTimeTv.isVisible = true
                            vb.expiryTimeTailTv.isVisible = true
                            // Only timed memberships show a date, formatted as year/month/day in
                            // the device locale.
                            vb.expiryTimeTv.text =
                                SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                                    .format(vm.expiryTime())
                        }

                    } else {
                        // Logged-in non-members see the purchase row instead of the guest button,
                        // which is the reverse of the logged-out case.
                        vb.bootLayout.isVisible = true
                        vb.monthVipLayout.isVisible = false
                        vb.foreverVipLayout.isVisible = false
                        vb.goToSeeSeeBtn.isVisible = false
                        vb.purchaseLayout.isVisible = true
                    }
                }
            }
            // Called after the observer is registered so the refreshed account reaches it; the
            // flag's meaning is defined by the view model.
            vm.refresh(true)
        }

        //监听配置实体
        appViewModel.remoteConfigViewModelData.observe(this) { config: RemoteConfig? ->
            val evt = config?.newEvent?.getOrNull(0)
            // Only the first event in the list is used, and getOrNull makes an empty list behave
            // like no event. Membership is checked again here because this observer may fire after
            // the account observer has already hidden the row.
            if (evt != null && !getApplicationScopeViewModel(AccountViewModel::class.java).vipState().isVip) {
                vb.remoteItemLayout.isVisible = true
                vb.remoteItemTitleTv.text = evt.title
                vb.remoteItemSubTitleTv.text = evt.subTitle
                vb.remoteItemLayout.setOnClickListener {
                    LinkUtils.openLink(requireContext(), evt.viewUrl, null)
                }
            } else {
                vb.remoteItemLayout.isVisible = false
                vb.remoteItemLayout.setOnClickListener(null)
            }
        }
    }

    /**
     * One checker instance is kept for the fragment's lifetime and reused on every tap.
     */
    private val newVersionCheck = NewVersionChecker()

    /**
     * 检测当前版本
     */
    private fun checkVersion() {
        // The toast shows at once because the result comes back later through the callback.
        ToastUtils.show(getString(R.string.check_latest_version_ing))
        newVersionCheck.checkNewVersion(
            object : NewVersionChecker.Callback {
                // Without a newer version the store dialog is shown; otherwise version is handed
                // unchanged to showUpdateDialog.
                override fun checkNewVersionResult(hasNewVersion: Boolean, version: Any?) {
                    // With no newer version, the user is offered the store page rather than a
                    // plain message.
                    if (!hasNewVersion) {
                        val context = this@MainProfileFragment.context
                        CommAlertDialog(context, false)
                            .setMsgText("\uD83D\uDD0D暂未发现新版本哦")
                            .setMsgTextGravity(Gravity.CENTER)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setBtnLayoutOrientation(LinearLayout.VERTICAL)
                            .setFirstBtnStyle(CommAlertDialog.BtnStyle.SOLID)
                            .setFirstBtn(
                                "去应用商店看看"
                            ) { dialog, _ ->
                                dialog.dismiss()
                                // The market scheme opens an installed store app; if starting it
                                // throws, the catch opens the web store page for the same
                                // application id.
                                try {
                                    val uri = "market://details?id=${BuildConfig.APPLICATION_ID}"
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.setData(Uri.parse(uri))
                                    context?.startActivity(intent)
                                } catch (e: Exception) {
                                    "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}".let {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                                        context?.startActivity(intent)
                                    }
                                }
                            }
                            .show()
                    } else {
                        // Uses the fragment's context, which may be null once the fragment is
                        // detached.
                        NewVersionChecker.showUpdateDialog(context, version)
                    }
                }

                // Any check failure ends in the same generic toast; the throwable itself is
                // dropped.
                override fun checkNewVersionError(e: Throwable) = toast(R.string.check_version_failed)
            })
    }

    override fun onClick(v: View) {
        when (v) {
            vb.checkUpdateLayout -> {
                checkVersion()
            }

            vb.settingLayout -> {
                //跳转到设置
                startActivity(Intent(context, SettingsActivity::class.java))
            }

            //点击头像时进入登录页面|修改用户资料
            vb.profileAccountLayout -> {
                // The same header tap leads to account settings when logged in and to login
                // otherwise.
                if (BaseApp.isLogin()) {
                    startActivity(Intent(context, AccountSettingActivity::class.java))
                } else {
                    startActivity(Intent(context, LoginActivity::class.java))
                }
            }

            //移除广告
            vb.foreverBootCloseImg -> {
                // Only hides the banner for this view's lifetime; nothing is stored, so it can
                // show again when the view is rebuilt.
                vb.foreverBootLayout.isVisible = false
            }

            //去续费
            vb.renewalBtn -> {
                startActivity(PurchaseActivity.newIntent(context))
            }

            //常见问题文档
            vb.quickEntryQuestion -> LinkUtils.openLink(
                context,
                "https://docs.example/#/android/questions/list",
                null
            )

            //小组件学习课程
            vb.quickEntryStudy -> LinkUtils.openLink(
                context,
                "https://docs.example/#/android/guides/base",
                null
            )

            // Sends a plain-text share through the system chooser, so the user picks the target
            // app every time.
            vb.shareAppLayout -> {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_txt))
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)))
            }

            vb.updateLogLayout -> {
                LinkUtils.openLink(
                    context,
                    "https://docs.example/#/android/logs/release-update-log",
                    null
                )
            }

            //关于app，点击后跳转到关于我们页面
            vb.aboutLayout -> {
                startActivity(Intent(context, AboutActivity::class.java))
            }

            vb.forceRefreshLayout -> {
                // The first button only closes the dialog; the rebind runs only from the second
                // button.
                CommAlertDialog(requireContext(), false)
                    .setTitle(getString(R.string.force_refresh_all_widget))
                    .setMessage(R.string.force_refresh_all_widget)
                    .setMsgTextGravity(Gravity.START)
                    .setFirstBtnOnClickEvent { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setSecondlyBtnText(getString(R.string.refresh))
                    .setSecondlyBtnOnClickEvent { dialog, _ ->
                        try {
                            //强制rebind
                            WidgetRefresher.rebind()
                            // The success toast appears only when rebind returns without throwing.
                            toast(R.string.force_refresh_success_tips)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On failure the widget configuration is reset as a recovery step, and
                            // the dialog is closed on both paths.
                            AppLogger.log("rebind service err:${e.message}")
                            AppWidgetConfig.reset()
                        }
                        dialog.dismiss()
                    }
                    .show()
            }

            vb.bgRunLayout -> {
                startActivity(Intent(context, BgRunActivity::class.java))
            }

            //跳转到QQ群
            vb.feedbackQqGroupLayout -> {
                // Copy and jump are offered together so the user still has the group number when
                // the link cannot be opened.
                val dialog = CommAlertDialog(requireContext(), false)
                dialog.setCancelable(true)
                dialog.setTitleText(R.string.friend_qq_group)
                dialog.setMsgText(getString(R.string.qq_group_welcome_msg))
                dialog.setFirstBtnText(getString(R.string.copy_group_number))
                // The captured dialog variable is dismissed rather than the callback argument;
                // both refer to the same dialog here.
                dialog.setFirstBtnOnClickEvent { _, _ ->
                    ClipUtils.copyText(context, getString(R.string.qq_group))
                    ToastUtils.show(getString(R.string.copied))
                    dialog.dismiss()
                }
                dialog.setSecondlyBtnText(getString(R.string.jump_to_qq))
                dialog.setSecondlyBtnOnClickEvent { _, _ ->
                    LinkUtils.openLink(
                        context,
                        "https://qq.example/group",
                        null
                    )
                    dialog.dismiss()
                }
                dialog.show()
            }

            //QQ反馈
            vb.feedbackQqLayout -> {
                // The third argument is the fallback message shown when the link cannot be opened;
                // it points the user to the long-press copy in onLongClick.
                LinkUtils.openLink(
                    requireContext(),
                    "https://qq.example/contact",
                    "无法打开QQ，可尝试「长按」复制QQ号手动添加"
                )
            }

            //小红书反馈
            vb.feedbackXhsLayout -> {
                LinkUtils.openLink(
                    requireContext(),
                    "xhsdiscover://user/example-user",
                    "无法打开小红书，可尝试「长按」复制小红书号手动添加"
                )
            }

            //复制邮箱地址
            vb.feedbackEmailLayout -> {
                ClipUtils.copyText(context, "support@mail.example")
                ToastUtils.show(getString(R.string.copied_email))
            }

            //复制公众号
            vb.wxMpLayout -> {
                ClipUtils.copyText(context, getString(R.string.app_name))
                ToastUtils.show(getString(R.string.copied))
            }

            //debug log 日志
            vb.debugLogLayout -> {
                CommAlertDialog(requireContext(), false)
                    .setTitle(R.string.tips)
                    .setMsgText(R.string.send_log_fix_bug)
                    .setMsgTextGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setSecondlyBtnText(getString(R.string.refresh))
                    .setSecondlyBtn(R.string.export_logs) { dialog, _ ->
                        dialog.dismiss()
                        archiveLog()
                    }
                    .show()
            }

            //去付费
            vb.goToSeeSeeBtn -> {
                startActivity(PurchaseActivity.newIntent(context))
            }

            //点击内容跳转到续费
            vb.purchaseLayout -> {
                startActivity(PurchaseActivity.newIntent(context))
            }

            vb.foreverBootEntryTv -> {
                startActivity(PurchaseActivity.newIntent(context))
            }
        }
    }

    /**
     * Handles only the two feedback rows registered in onInit, copying an account number as the
     * fallback for a failed link.
     */
    override fun onLongClick(v: View): Boolean {
        when (v) {
            vb.feedbackQqLayout -> {
                ClipUtils.copyText(requireContext(), "1000000001")
                ToastUtils.show(R.string.copied)
            }

            vb.feedbackXhsLayout -> {
                ClipUtils.copyText(requireContext(), "1000000002")
                ToastUtils.show(R.string.copied)
            }
        }
        // Returning true consumes the long press, so the normal click does not also fire and open
        // the link.
        return true
    }

    /**
     * Holds only the latest export subscription; starting another export overwrites it.
     */
    private var exportDisposable: Disposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels an export still running when the view goes away, so its callbacks do not touch a
        // dismissed dialog or dead views.
        exportDisposable?.dispose()
    }

    /**
     * 导出日志
     */
    private fun archiveLog() {
        // Created before subscribing because onSubscribe shows it and the success and error
        // callbacks dismiss it.
        val dialog = CommLoadingDialog(context, null)
        // LogFiles.export runs on the io scheduler. A null result is turned into an error so that
        // one onError path handles both a failed export and a thrown exception.
        Single.create<File> { emitter ->
            //在非主线程导出
            val file = LogFiles.export()
            if (file == null) {
                emitter.onError(Exception(getString(R.string.log_export_failed)))
            } else {
                emitter.onSuccess(file)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<File> {
                // Runs on the thread calling subscribe, which here is the main thread from a
                // click, so showing the dialog is allowed.
                override fun onSubscribe(disposable: Disposable) {
                    exportDisposable = disposable
                    dialog.setMessage(getString(R.string.exporting_logs))
                    dialog.show()
                }

                // Delivered on the main thread through observeOn, so the next dialog can be built
                // directly.
                override fun onSuccess(file: File) {
                    dialog.dismiss()
                    handleLogFileDialog(file)
                }

                // The same message goes to the log and to the user; for a null export it is the
                // export-failed string.
                override fun onError(throwable: Throwable) {
                    dialog.dismiss()
                    AppLogger.log(throwable.localizedMessage)
                    ToastUtils.show(throwable.localizedMessage)
                }
            })
    }

    /**
     * 对导出的Log进行分享
     */
    internal fun handleLogFileDialog(file: File) {
        // The message shows the absolute path so the user can find the file without sharing it.
        val dialog = CommAlertDialog(requireContext(), false)
        dialog
            .setTitleText(R.string.export_ok)
            .setMessage(file.absolutePath)
            .setBtnLayoutOrientation(LinearLayout.VERTICAL)
            .setSecondlyBtnText(getString(R.string.share_file))
            .setSecondlyBtnStyle(CommAlertDialog.BtnStyle.SOLID)
            .setSecondlyBtnOnClickEvent { d, _ ->
                d.dismiss()
                val context = requireContext()
                // The file is checked again when the share button is tapped, because it may have
                // been removed after the dialog opened.
                val shareFile = File(file.absolutePath)
                if (shareFile.exists()) {
                    val intent = Intent(Intent.ACTION_SEND)
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, "com.example.raccoon.dialogwidget.fileprovider", shareFile)
                    )
                    // This grant is wiped by the flags assignment below, which is why it is added
                    // a second time.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.type = "application/octet-stream"
                    //覆盖之前的标志后重新授予读取权限
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Without this grant the receiving app cannot read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Started from the context rather than the fragment, which is why the new-task
                    // flag is set.
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_file)))
                } else {
                    ToastUtils.show(R.string.share_file_not_exists)
                }
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .msgTextView.gravity = Gravity.START
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // the share button or the dialog's own buttons.
        dialog.show()
    }
}
