#!/usr/bin/env python3
"""The Android steps of the Maven build (run at generate-sources by exec-maven-plugin).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars and extracts their classes
   into build/aar-classes, which pom.xml puts on the class path.
2. Links src/main/res with the AARs' resources by Debian's aapt against framework-res.apk: the R
   classes (the app's and each library's package) and target/resources.ap_ for Robolectric.
3. Generates one view binding class per layout, as Android's build does.
4. Mirrors src/main/java, stubs/ and src/test/java into target/sources, leaving out
   build/excluded-sources.txt.
5. Writes com/android/tools/test_config.properties, which points Robolectric at the resources.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, target = sys.argv[1], sys.argv[2]
APP_PACKAGE = "id.go.zensanex.pelaporan"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"


def fresh(path):
    shutil.rmtree(path, ignore_errors=True)
    os.makedirs(path)
    return path


def unpack_aars():
    """Each AAR's res and manifest go to target/aar/<name>, its classes into target/classes, which is
    on the compile and test class paths."""
    out = fresh(os.path.join(target, "aar"))
    classes = os.path.join(target, "classes")
    res_dirs, packages = [], []
    for name in sorted(os.listdir(os.path.join(target, "aars"))):
        dest = os.path.join(out, name[:-4])
        with zipfile.ZipFile(os.path.join(target, "aars", name)) as aar:
            aar.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in filter(os.path.exists, jars):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist()
                                       if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            packages.append(ET.parse(os.path.join(dest, "AndroidManifest.xml")).getroot().get("package"))
    return res_dirs, packages


def link_resources(res_dirs, packages):
    r_dir = fresh(os.path.join(target, "generated-sources", "r-libs"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--extra-packages", ":".join(sorted(set(packages))),
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    # The app's R goes where Kotlin reads it; the libraries' R classes are compiled by javac alone.
    fresh(os.path.join(target, "generated-sources", "r"))
    app_r = os.path.join(fresh(os.path.join(target, "generated-sources", "r", *APP_PACKAGE.split("."))), "R.java")
    os.rename(os.path.join(r_dir, *APP_PACKAGE.split("."), "R.java"), app_r)


def camel(name, upper):
    parts = [p for p in re.split(r"[_\W]+", name) if p]
    text = "".join(p[0].upper() + p[1:] for p in parts)
    return text if upper else text[0].lower() + text[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def generate_bindings():
    out = fresh(os.path.join(target, "generated-sources", "binding", *APP_PACKAGE.split("."), "databinding"))
    layouts = os.path.join(base, "src/main/res/layout")
    for file in sorted(os.listdir(layouts)) if os.path.isdir(layouts) else []:
        if not file.endswith(".xml"):
            continue
        layout = file[:-4]
        root = ET.parse(os.path.join(layouts, file)).getroot()
        cls = camel(layout, True) + "Binding"
        root_type = view_class(root.tag)
        fields = []  # (name, type, id, included binding or None)
        for el in root.iter():
            ref = el.get(ANDROID + "id") or ""
            if not ref.startswith("@+id/") and not ref.startswith("@id/"):
                continue
            vid = ref.split("/", 1)[1]
            if any(f[2] == vid for f in fields):
                continue
            if el.tag == "include":
                fields.append((camel(vid, False), camel(el.get("layout").split("/")[1], True) + "Binding", vid, True))
            else:
                fields.append((camel(vid, False), view_class(el.tag), vid, False))
        lines = [f"package {APP_PACKAGE}.databinding;", "",
                 "// Generated by build/android.py from res/layout/" + file + "; do not edit.",
                 f"public final class {cls} {{",
                 f"    private final {root_type} rootView;"]
        lines += [f"    public final {t} {n};" for n, t, _, _ in fields]
        params = ", ".join([f"{root_type} rootView"] + [f"{t} {n}" for n, t, _, _ in fields])
        lines += [f"    public {cls}({params}) {{", "        this.rootView = rootView;"]
        lines += [f"        this.{n} = {n};" for n, _, _, _ in fields]
        lines += ["    }", "",
                  f"    public {root_type} getRoot() {{ return rootView; }}", "",
                  f"    public static {cls} inflate(android.view.LayoutInflater inflater) {{",
                  "        return inflate(inflater, null, false);", "    }", "",
                  f"    public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {{",
                  f"        android.view.View root = inflater.inflate({APP_PACKAGE}.R.layout.{layout}, parent, false);",
                  "        if (attachToParent) parent.addView(root);",
                  "        return bind(root);", "    }", "",
                  f"    public static {cls} bind(android.view.View rootView) {{"]
        args = []
        for n, t, vid, included in fields:
            lines.append(f"        android.view.View {n}View = rootView.getId() == {APP_PACKAGE}.R.id.{vid} ? rootView : rootView.findViewById({APP_PACKAGE}.R.id.{vid});")
            lines.append(f"        if ({n}View == null) throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName({APP_PACKAGE}.R.id.{vid}));")
            args.append(f"{t}.bind({n}View)" if included else f"({t}) {n}View")
        lines.append(f"        return new {cls}(" + ", ".join([f"({root_type}) rootView"] + args) + ");")
        lines += ["    }", "}", ""]
        with open(os.path.join(out, cls + ".java"), "w") as f:
            f.write("\n".join(lines))


def mirror_sources():
    excluded = set()
    listing = os.path.join(base, "build/excluded-sources.txt")
    if os.path.exists(listing):
        excluded = {l.strip() for l in open(listing) if l.strip() and not l.startswith("#")}
    for name, src in (("main", "src/main/java"), ("stubs", "stubs"), ("test", "src/test/java")):
        out = fresh(os.path.join(target, "sources", name))
        for folder, _, files in os.walk(os.path.join(base, src)):
            for file in files:
                path = os.path.join(folder, file)
                rel = os.path.relpath(path, base)
                if file.endswith((".kt", ".java")) and rel not in excluded:
                    dest = os.path.join(out, os.path.relpath(path, os.path.join(base, src)))
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    os.symlink(path, dest)


def robolectric_config():
    out = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={target}/resources.ap_\n"
                f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
                f"android_merged_assets={base}/src/main/assets\n"
                f"android_custom_package={APP_PACKAGE}\n")


res_dirs, packages = unpack_aars()
link_resources(res_dirs, packages)
generate_bindings()
mirror_sources()
robolectric_config()
