#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied into target/aars and makes R with aapt.

Maven puts no AAR on a class path, so each AAR's classes.jar (and libs/*.jar) is unzipped into
target/classes (target/test-classes for the test AARs), its res/ is handed to aapt, and aapt
writes R.java for the app and for every library package into target/generated-sources/r and the
resource table that Robolectric loads into target/app.ap_.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unzip_jar(jar, into):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if not re.match(r"META-INF/([^/]+\.(SF|RSA|DSA)|MANIFEST\.MF)$", name, re.I):
                z.extract(name, into)


def fix_res(res):
    """Mends the three constructs of newer library res that the API 29 aapt rejects."""
    for path in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
        if "/values" in path:
            fixed = re.sub(r'(<declare-styleable[^>]*>.*?</declare-styleable>)',
                           lambda m: re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?',
                                             r'<attr name="\2"', m.group(1)),
                           fixed, flags=re.S)
        if "/layout" in path:
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def unpack(kind, classes):
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", kind, "*.aar"))):
        out = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                unzip_jar(jar, classes)
        res = os.path.join(out, "res")
        has_res = os.path.isdir(res) and any(os.scandir(res))
        r_txt = os.path.join(out, "R.txt")
        if has_res:
            fix_res(res)
            res_dirs.append(res)
        if has_res or (os.path.exists(r_txt) and os.path.getsize(r_txt) > 0):
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def main():
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "test-classes"), exist_ok=True)
    res_dirs, packages = unpack("main", os.path.join(TARGET, "classes"))
    unpack("test", os.path.join(TARGET, "test-classes"))
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
               "-I", FRAMEWORK, "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", r_dir, "-F", os.path.join(TARGET, "app.ap_"),
                "--extra-packages", ":".join(sorted(set(packages)))]
    sys.exit(subprocess.call(command))


if __name__ == "__main__":
    main()
