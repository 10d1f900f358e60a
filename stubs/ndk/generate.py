#!/usr/bin/env python3
# Writes the engine stand-in's JNI functions, one .c file a class with natives, from the compiled classes:
#   python3 stubs/ndk/generate.py target/classes stubs/ndk   (after mvn compile; then build again)
import os, re, subprocess, sys
classes, out = sys.argv[1], sys.argv[2]
names = []
for root, _, files in os.walk(classes):
    for f in files:
        if f.endswith(".class"):
            names.append(os.path.relpath(os.path.join(root, f), classes)[:-6].replace("/", "."))
text = subprocess.run(["javap", "-p", "-s", "-cp", classes] + sorted(names), capture_output=True, text=True, check=True).stdout
natives = {}
cls = None
lines = text.splitlines()
for i, line in enumerate(lines):
    m = re.match(r"^(?:[a-z]+ )*(?:class|interface|enum) ([\w.$]+)", line)
    if m:
        cls = m.group(1)
        continue
    if " native " in line:
        name = re.search(r"(\w+)\(", line).group(1)
        desc = lines[i + 1].strip().split("descriptor: ")[1]
        natives.setdefault(cls, []).append((name, desc))

def mangle(s):
    r = ""
    for ch in s:
        if ch in "./": r += "_"
        elif ch == "_": r += "_1"
        elif ch == ";": r += "_2"
        elif ch == "[": r += "_3"
        elif ch.isascii() and ch.isalnum(): r += ch
        else: r += "_0%04x" % ord(ch)
    return r

def params(desc):
    p = desc[1:desc.index(")")]
    out, i = [], 0
    while i < len(p):
        j = i
        while p[j] == "[": j += 1
        if p[j] == "L": j = p.index(";", j)
        out.append(p[i:j + 1]); i = j + 1
    return out, desc[desc.index(")") + 1:]

CTYPE = {"Z": "jboolean", "B": "jbyte", "C": "jchar", "S": "jshort", "I": "jint", "J": "jlong", "F": "jfloat", "D": "jdouble", "V": "void"}
def ctype(t):
    if t in CTYPE: return CTYPE[t]
    if t == "Ljava/lang/String;": return "jstring"
    if t.startswith("["): return "jarray"
    return "jobject"
def letter(t):
    if t in "ZBCSI": return "I"
    if t == "J": return "J"
    if t in "FD": return "D"
    if t == "Ljava/lang/String;": return "S"
    if t.startswith("["): return "A"
    return "O"

for f in os.listdir(out):
    if f.endswith(".c") and f != "ndk.c": os.remove(os.path.join(out, f))
for cls, methods in sorted(natives.items()):
    simple = cls.split(".")[-1]
    counts = {}
    for n, _ in methods: counts[n] = counts.get(n, 0) + 1
    body = ["/* Stand-in for the game engine: the JNI functions of %s, generated from its native methods. */" % cls,
            '#include "ndk.h"', ""]
    for name, desc in methods:
        ps, ret = params(desc)
        fn = "Java_" + mangle(cls) + "_" + mangle(name)
        if counts[name] > 1: fn += "__" + mangle(desc[1:desc.index(")")])
        args = "".join(", %s a%d" % (ctype(t), k) for k, t in enumerate(ps))
        body.append("JNIEXPORT %s JNICALL %s(JNIEnv *env, jobject owner%s)" % (ctype(ret), fn, args))
        body.append("{")
        call = 'ndk_report(env, "%s.%s", "%s"' % (simple, name, "".join(letter(t) for t in ps))
        call += "".join(", a%d" % k for k in range(len(ps))) + ");"
        body.append("    " + call)
        if ret != "V": body.append("    return %s;" % ("0" if ret in CTYPE else "NULL"))
        body.append("}"); body.append("")
    open(os.path.join(out, simple.replace("$", "_") + ".c"), "w").write("\n".join(body).rstrip() + "\n")
print(sum(len(m) for m in natives.values()), "natives in", len(natives), "classes")
