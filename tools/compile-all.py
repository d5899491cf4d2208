#!/usr/bin/env python3
"""Compiles EVERY source file of src/main/java and stubs/ (ignoring tools/not-in-build.txt, but for
the second copies listed there under "kept out for good") and prints the error count of each file
and the totals: files with errors, errors, distinct missing classes. It never fails the build.
Run after a build (`mvn -q -B test-compile`), which lays out R.java and the AAR classes:
    python3 tools/compile-all.py [--all]        (--all prints every file, not only the first 60)
"""
import collections, os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.abspath(__file__)) + "/..")
ROOTS = ["src/main/java", "stubs"]
keep_out, section = set(), None
for line in open("tools/not-in-build.txt"):
    line = line.strip()
    if line.startswith("#"):
        section = "out" if "kept out for good" in line else section
    elif line and section == "out":
        keep_out.add("src/main/java/" + line)

def sources(ext):
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            for f in fs:
                p = os.path.join(d, f)
                if f.endswith(ext) and p not in keep_out:
                    yield p

errors = collections.Counter()
missing = set()
before = {os.path.join(d, f) for d, _, fs in os.walk("target/classes") for f in fs}
env = dict(os.environ, STAGE_ALL="1")
KOTLIN = ["mvn", "-q", "-B", "generate-sources", "org.jetbrains.kotlin:kotlin-maven-plugin:2.1.0:compile@compile"]
# 1. Kotlin: kotlinc over the whole tree (it reads every Java file for its symbols).
kt = subprocess.run(KOTLIN, env=env, capture_output=True, text=True)
for m in re.finditer(r"\[ERROR\] (\S+?\.kt): \(\d+, \d+\) (.*)", kt.stdout + kt.stderr):
    errors[os.path.relpath(os.path.realpath(m.group(1)))] += 1
    u = re.search(r"Unresolved reference '?(\w+)", m.group(2))
    if u:
        missing.add(u.group(1))
if errors:
    # Again without the Kotlin files that have errors, so that javac sees the classes of the others.
    with tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as skip:
        skip.write("\n".join(f.split("/java/", 1)[-1] for f in errors))
    subprocess.run(KOTLIN, env=dict(env, STAGE_SKIP_EXTRA=skip.name), capture_output=True, text=True)
    os.unlink(skip.name)
subprocess.run(["bash", "tools/stage-sources.sh"], env=dict(os.environ, BASEDIR=os.getcwd(), TARGET="target"))
# 2. Java: javac over every Java file, going on past errors.
cp = subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=target/classpath.txt"],
                    capture_output=True, text=True)
jars = [j for j in open("target/classpath.txt").read().strip().split(":") if j.endswith(".jar")]
files = list(sources(".java"))
for d, _, fs in os.walk("target/generated-sources/aapt"):
    files += [os.path.join(d, f) for f in fs if f.endswith(".java")]
with tempfile.TemporaryDirectory() as out:
    argfile = os.path.join(out, "files")
    open(argfile, "w").write("\n".join(files))
    jc = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
                         "-XDshould-stop.ifError=FLOW", "-XDshould-stop.ifNoError=FLOW", "-d", out,
                         "-cp", ":".join(["target/classes"] + jars), "@" + argfile],
                        capture_output=True, text=True)
text = jc.stdout + jc.stderr
for m in re.finditer(r"^(\S+\.java):\d+: error: (.*)\n(?:.*\n){0,2}?(?:\s*symbol:\s+class (\w+))?", text, re.M):
    errors[os.path.relpath(m.group(1))] += 1
    if m.group(3):
        missing.add(m.group(3))
    p = re.match(r"package (\S+) does not exist", m.group(2))
    if p:
        missing.add(p.group(1) + ".*")
open("target/compile-all.log", "w").write(text)
# The Kotlin runs wrote classes of files that the build leaves out: take them away again.
for d, _, fs in os.walk("target/classes"):
    for f in fs:
        if os.path.join(d, f) not in before:
            os.remove(os.path.join(d, f))
rows = errors.most_common()
for f, n in rows if "--all" in sys.argv else rows[:60]:
    print(f"{n:6d}  {f}")
if len(rows) > 60 and "--all" not in sys.argv:
    print(f"   ... {len(rows) - 60} more files (--all lists them; the log is target/compile-all.log)")
# The kept-lines floor: every changed first-commit line counts against it.
size_tool = next((p for p in ("../shared/size", "../../shared/size") if os.path.exists(p)), None)
size = subprocess.run([sys.executable, size_tool], capture_output=True, text=True).stdout if size_tool else ""
kept = [l for l in size.splitlines() if "kept" in l]
if kept:
    print(kept[0].strip() + ": near the floor, change as few first-commit lines as you can. A member called "
          "under another name than the one written: rename its one declaration, not its callers; a new "
          "member gets the name its callers use.")
total_files = len([f for f in files if not f.startswith("target")]) + len(list(sources(".kt")))
print(f"compile-all: {len(rows)} of {total_files} files with errors, {sum(errors.values())} errors, "
      f"{len(missing)} distinct missing classes or packages")
