#!/usr/bin/env python3
"""Keeps src/main/res/values/public.xml in step with the first commit's R tables: every resource
that src/main/res defines and that one of those tables names gets the number written there.
The hand-written pins (raw ids the code writes as literals) stay above the marker line.
Run by tools/android-res.sh before aapt."""
import glob, os, re
os.chdir(os.path.dirname(os.path.abspath(__file__)) + "/..")
J = "src/main/java/"
TABLES = {J + "com/xm/csee/R$id.java": "id", J + "com/xm/csee/R$id.2.java": "id",
          J + "com/xm/csee/R$color.java": "color", J + "androidx/appcompat/R$string.java": "string",
          J + "com/google/android/material/R$dimen.java": "dimen", J + "com/xm/eventlogcn/R.java": None}
FIELD = re.compile(r"(?:class (\w+)|public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+))")
numbers = {}
for path, rtype in TABLES.items():
    kind = rtype
    for m in FIELD.finditer(open(path, encoding="utf-8").read()):
        if m.group(1):
            kind = rtype or m.group(1)
        else:
            numbers[(kind, m.group(2))] = int(m.group(3), 0)
defined = set()
for path in glob.glob("src/main/res/**/*.xml", recursive=True):
    text = open(path, encoding="utf-8").read()
    if "/values" in path:
        for t, n in re.findall(r'<(color|string|dimen|integer|bool)\s+name="(\w+)"', text):
            defined.add((t, n))
        defined |= {(t, n) for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text)}
        defined |= {(t, n) for n, t in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text)}
    defined |= {("id", n) for n in re.findall(r'@\+id/(\w+)', text)}
for path in glob.glob("src/main/res/*/*"):
    kind = os.path.basename(os.path.dirname(path)).split("-")[0]
    if kind not in ("values",):
        defined.add((kind, os.path.basename(path).split(".")[0]))
PUBLIC = "src/main/res/values/public.xml"
MARK = "    <!-- pinned from the first commit's R tables by tools/pin-ids.py -->\n"
head = open(PUBLIC, encoding="utf-8").read().split(MARK)[0].replace("</resources>\n", "")
pins = "".join(f'    <public type="{t}" name="{n}" id="0x{numbers[(t, n)]:08x}" />\n'
               for t, n in sorted(defined & numbers.keys()))
new = head + MARK + pins + "</resources>\n"
if new != open(PUBLIC, encoding="utf-8").read():
    open(PUBLIC, "w", encoding="utf-8").write(new)
