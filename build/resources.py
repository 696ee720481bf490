#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
target/classes, their res/ (rewritten where Debian's aapt v1 rejects it) joins src/main/res in one
aapt call. That call writes target/app.ap_ for Robolectric and the library R classes to
target/generated-sources/r. The app's own R is the committed R.java: every resource res/ holds is
pinned to R.java's id through a generated values/public.xml.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
WORK = os.path.join(TARGET, "aar-unpacked")
GEN = os.path.join(TARGET, "generated-sources", "r")
CLASSES = os.path.join(TARGET, "classes")
APP_RES = os.path.join(ROOT, "src", "main", "res")
R_JAVA = os.path.join(ROOT, "src", "main", "java", "com", "blockchain", "starx", "R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(jar):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith(".class") and not name.endswith("module-info.class") \
                    and not name.startswith("META-INF/"):
                z.extract(name, CLASSES)


def fix_library_res(src, dst):
    """Copies one library's res/ in the form aapt v1 accepts."""
    ids = set()
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d))
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dst, d, f))
                continue
            text = open(path, encoding="utf-8").read()
            ids.update(re.findall(r'@\+id/([\w.]+)', text))
            if d.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
            open(os.path.join(dst, d, f), "w", encoding="utf-8").write(text)
    if ids:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_layout_ids.xml"), "w") as out:
            out.write("<resources>\n")
            out.writelines('<item type="id" name="%s"/>\n' % i for i in sorted(ids))
            out.write("</resources>\n")


def app_resources():
    """(type, R name) -> resource name, for every resource src/main/res defines."""
    found = {}
    for d in os.listdir(APP_RES):
        kind = d.split("-")[0]
        for f in os.listdir(os.path.join(APP_RES, d)):
            text = open(os.path.join(APP_RES, d, f), encoding="utf-8", errors="ignore").read()
            if kind == "values":
                for t, n in re.findall(r'<(color|string|style|string-array)\s+name="([^"]+)"', text):
                    found[("array" if t == "string-array" else t, n.replace(".", "_"))] = n
            else:
                found[(kind, f.split(".")[0])] = f.split(".")[0]
            found.update((("id", n), n) for n in re.findall(r'@\+id/(\w+)', text))
    return found


def write_app_res_with_pins(dst):
    """Copies src/main/res and pins each resource it holds to R.java's id."""
    shutil.copytree(APP_RES, dst)
    held = app_resources()
    kind = None
    pins, ids = [], []
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-f]+);", line)
        if m and (kind, m.group(1)) in held:
            name = held[(kind, m.group(1))]
            pins.append('<public type="%s" name="%s" id="%s"/>\n' % (kind, name, m.group(2)))
            if kind == "id":
                ids.append('<item type="id" name="%s"/>\n' % m.group(1))
    os.makedirs(os.path.join(dst, "values"), exist_ok=True)
    with open(os.path.join(dst, "values", "public.xml"), "w") as out:
        out.write("<resources>\n")
        out.writelines(ids + pins)
        out.write("</resources>\n")


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(WORK)
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        out = os.path.join(WORK, os.path.basename(aar)[:-4])
        zipfile.ZipFile(aar).extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                unpack_classes(jar)
        if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
            fix_library_res(os.path.join(out, "res"), os.path.join(out, "res-aapt"))
            res_dirs.append(os.path.join(out, "res-aapt"))
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

    app_res = os.path.join(WORK, "app-res")
    write_app_res_with_pins(app_res)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(TARGET, "app.ap_"),
            "--extra-packages", ":".join(sorted(set(packages)))]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    # The committed R.java is the app's R.
    os.remove(os.path.join(GEN, "com", "blockchain", "starx", "R.java"))


if __name__ == "__main__":
    main()
