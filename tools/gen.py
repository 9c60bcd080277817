#!/usr/bin/env python3
"""Build step: writes BuildConfig (beside the generated R.java) and one view-binding class per
layout, as the Android Gradle plugin would (compiled with the Kotlin sources: views may be the app's).
Usage: gen.py <res/layout> <R dir> <binding dir> <version name> <version code> <backend url>"""
import os, sys, xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
PKG = 'com.example.raccoon.dialogwidget'
layouts, r_dir, binding_dir, version_name, version_code, backend_url = sys.argv[1:7]


def camel(name, upper):
    parts = name.split('_')
    text = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return text[:1].upper() + text[1:] if upper else text


def view_type(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    return ('android.webkit.' if tag == 'WebView' else 'android.widget.') + tag


def write(out, package, name, text):
    folder = os.path.join(out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name + '.java'), 'w') as f:
        f.write(text)


write(r_dir, PKG, 'BuildConfig', f'''package {PKG};

public final class BuildConfig {{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "{PKG}";
  public static final String VERSION_NAME = "{version_name}";
  public static final int VERSION_CODE = {version_code};
  public static final String BACKEND_URL = "{backend_url}";
}}
''')

for file in sorted(os.listdir(layouts)):
    root = ET.parse(os.path.join(layouts, file)).getroot()
    cls = camel(file[:-4], True) + 'Binding'
    root_type = view_type(root.tag)
    views = [(camel(v.get(ANDROID + 'id').split('/')[-1], False), view_type(v.tag), v.get(ANDROID + 'id').split('/')[-1])
             for v in root.iter() if v.get(ANDROID + 'id', '').startswith('@+id/')]
    fields = ''.join(f'  public final {t} {n};\n' for n, t, _ in views)
    finds = ''.join(f'    this.{n} = root.findViewById({PKG}.R.id.{i});\n' for n, _, i in views)
    write(binding_dir, PKG + '.databinding', cls, f'''package {PKG}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class {cls} {{
  private final {root_type} rootView;
{fields}
  private {cls}({root_type} root) {{
    this.rootView = root;
{finds}  }}

  public {root_type} getRoot() {{
    return rootView;
  }}

  public static {cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
    View root = inflater.inflate({PKG}.R.layout.{file[:-4]}, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }}

  public static {cls} bind(View root) {{
    return new {cls}(({root_type}) root);
  }}
}}
''')
