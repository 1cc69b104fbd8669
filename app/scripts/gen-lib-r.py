# Writes an R.java for every library package (from each AAR's R.txt), with the IDs aapt gave the app's R.java,
# and adds R.navigation (aliases of R.xml for graphs that were staged from res/navigation/) to the app's R.
# argv: app R.java, dir of *.aar, output source root, comma-separated navigation graph names
import os, re, sys, zipfile, collections
app_r, aars, out, navs = sys.argv[1], sys.argv[2], sys.argv[3], [n for n in sys.argv[4].split(',') if n]
src = open(app_r).read()
vals = collections.defaultdict(dict)   # type -> name -> java initializer text
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', src, re.S):
    t, body = m.group(1), m.group(2)
    body = re.sub(r'/\*.*?\*/', '', body, flags=re.S)
    for n, v in re.findall(r'public static final int (\w+)\s*=\s*(\w+);', body): vals[t][n] = v
    for n, v in re.findall(r'public static final int\[\] (\w+) = \{(.*?)\};', body, re.S): vals[t][n] = '{' + ' '.join(v.split()) + '}'
pkgs = collections.defaultdict(lambda: collections.defaultdict(dict))
missing = []
for f in sorted(os.listdir(aars)):
    if not f.endswith('.aar'): continue
    z = zipfile.ZipFile(os.path.join(aars, f))
    if 'R.txt' not in z.namelist(): continue
    pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
    for line in z.read('R.txt').decode().splitlines():
        p = line.split(' ', 3)
        if len(p) < 3: continue
        kind, t, n = p[0], p[1], p[2]
        v = vals[t].get(n)
        if v is None and t == 'styleable' and '_android_' in n:      # framework attr dropped by scrub-res
            v = vals[t].get(n.replace('_android_', '_', 1))
        if v is None:
            missing.append(f'{pkg}:{t}/{n}'); v = '{}' if kind == 'int[]' else '0'
        pkgs[pkg][t][n] = (kind, v)
for pkg, types in pkgs.items():
    if pkg == 'com.brarefen.world': continue
    d = os.path.join(out, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as w:
        w.write(f'package {pkg};\n\npublic final class R {{\n')
        for t, entries in sorted(types.items()):
            w.write(f'  public static final class {t} {{\n')
            for n, (kind, v) in sorted(entries.items()):
                w.write(f'    public static {kind} {n} = {v};\n' if kind == 'int[]' else f'    public static int {n} = {v};\n')
            w.write('  }\n')
        w.write('}\n')
if navs:
    cls = '    public static final class navigation {\n' + ''.join(f'        public static final int {n}={vals["xml"][n]};\n' for n in navs) + '    }\n'
    src = src.replace('public final class R {\n', 'public final class R {\n' + cls, 1)
    open(app_r, 'w').write(src)
print(f'gen-lib-r: {len(pkgs)} library R classes; {len(missing)} entries missing from the app R (set to 0)'); open(os.path.join(out, '..', 'lib-r-missing.txt'), 'w').write('\n'.join(missing))
