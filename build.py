#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; run by maven-antrun-plugin before compiling.

1. Unpacks classes.jar of each AAR in target/aar into target/classes.
2. Writes target/generated-res/values/{ids,public}.xml so that aapt gives every resource the number that
   the given R.java holds.
3. Links the manifest and res/ with aapt into target/resources.ap_ (read by Robolectric).
"""
import glob, io, os, re, subprocess, sys, zipfile

target = sys.argv[1] if len(sys.argv) > 1 else "target"
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)

for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" in z.namelist():
            with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as jar:
                jar.extractall(classes)

# type -> {name: id} from R.java
r_ids = {}
rtype = None
for line in open("src/main/java/com/brirenia/chinaselfstorage/R.java", encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        rtype = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and rtype != "styleable":
        r_ids.setdefault(rtype, {})[m.group(1)] = int(m.group(2))

# resources that src/main/res defines: (type, name as written)
defined = set()
VALUE_TYPES = {"string-array": "array", "integer-array": "array", "array": "array",
               "declare-styleable": None, "enum": None, "flag": None}
for path in glob.glob("src/main/res/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    if folder != "values":
        defined.add((folder, os.path.basename(path).split(".")[0]))
    else:
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r"<(\w[\w-]*)\s[^>]*?name=\"([^\"]+)\"", text):
            if tag == "item":
                continue
            if tag == "attr" and name.startswith("android:"):
                continue
            kind = VALUE_TYPES.get(tag, tag)
            if kind:
                defined.add((kind, name))
        for name, kind in re.findall(r"<item\s[^>]*?name=\"([^\"]+)\"[^>]*?type=\"(\w+)\"", text):
            defined.add((kind, name))

out = os.path.join(target, "generated-res", "values")
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name in sorted(r_ids.get("id", {})):
        f.write('    <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")

missing = []
with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name, num in sorted(r_ids.get("id", {}).items()):
        f.write('    <public type="id" name="%s" id="0x%08x"/>\n' % (name, num))
    for kind, name in sorted(defined):
        num = r_ids.get(kind, {}).get(name.replace(".", "_"))
        if num is None:
            missing.append("%s/%s" % (kind, name))
        else:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, num))
    f.write("</resources>\n")
if missing:
    sys.exit("resources that R.java lacks: " + ", ".join(missing))

subprocess.check_call(["aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml",
                       "-S", os.path.join(target, "generated-res"), "-S", "src/main/res",
                       "--auto-add-overlay", "-I", "/usr/share/android-framework-res/framework-res.apk",
                       "-F", os.path.join(target, "resources.ap_")])
