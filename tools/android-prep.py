#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test}: its classes.jar and
   libs/*.jar go into target/classes (test-only AARs into target/test-classes).
2. Copies the AARs' resources to target/aar-res with the rewrites that Debian's aapt (v1) needs.
3. Builds target/aapt/framework-extra.apk: the framework attributes the libraries use that
   framework-res.apk lacks, at their real ids read from android-all's android.R classes.
4. Runs aapt over the app's resources and the libraries': io.veltedor.android.R, R.txt and the
   resource package that Robolectric loads (target/aapt/resources.ap_).
5. Writes each library's R class from its own R.txt with the ids aapt gave.

Usage: android-prep.py <project dir> <target dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE, TARGET, FRAMEWORK = sys.argv[1:4]
APP_RES, MANIFEST = os.path.join(BASE, 'src/main/res'), os.path.join(BASE, 'src/main/AndroidManifest.xml')
ASSETS = os.path.join(BASE, 'src/main/assets')
AAR_X, AAR_RES, AAPT = (os.path.join(TARGET, d) for d in ('aar-x', 'aar-res', 'aapt'))
R_SRC = os.path.join(TARGET, 'generated-sources/r')
# The old support library and android.arch duplicate androidx resources: their classes only.
NO_RESOURCES = re.compile(r'^(support-|localbroadcastmanager|exifinterface|collections|documentfile|print|loader-28|'
                          r'versionedparcelable-28|runtime-1\.1|livedata|viewmodel-1|common-1)')


def stand_ins():
    """Class paths (no extension) of the stand-ins in stubs/services/src, which replace those library classes."""
    root = os.path.join(BASE, 'stubs', 'services', 'src')
    return {os.path.relpath(p, root)[:-5] for p in glob.glob(os.path.join(root, '**', '*.java'), recursive=True)}


def aars(kind):
    return sorted(glob.glob(os.path.join(TARGET, 'aar', kind, '*.aar')))


def unpack():
    main = aars('main')
    names = {os.path.basename(a) for a in main}
    jobs = [(a, 'classes') for a in main] + [(a, 'test-classes') for a in aars('test')
                                              if os.path.basename(a) not in names]
    stamp = os.path.join(AAR_X, '.stamp')
    replaced = stand_ins()
    if os.path.exists(stamp) and all(os.path.getmtime(a) <= os.path.getmtime(stamp) for a, _ in jobs):
        return [os.path.join(AAR_X, os.path.basename(a)[:-4]) for a in main]
    shutil.rmtree(AAR_X, ignore_errors=True)
    shutil.rmtree(AAR_RES, ignore_errors=True)
    for aar, out in jobs:
        dest = os.path.join(AAR_X, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar'))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    names = [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')]
                    z.extractall(os.path.join(TARGET, out),
                                 [n for n in names if n.split('$')[0].removesuffix('.class') not in replaced])
        if out == 'classes' and not NO_RESOURCES.match(os.path.basename(dest)):
            rewrite_res(dest)
    open(stamp, 'w').close()
    return [os.path.join(AAR_X, os.path.basename(a)[:-4]) for a in main]


def rewrite_res(aar_dir):
    src = os.path.join(aar_dir, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        return
    dest = os.path.join(AAR_RES, os.path.basename(aar_dir))
    shutil.copytree(src, dest)
    for path in glob.glob(os.path.join(dest, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        kind = os.path.basename(os.path.dirname(path))
        if kind.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        with open(path, 'w', encoding='utf-8') as f:
            f.write(text)


def framework_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:(\w+/\w+):', out))


def android_r(kind):
    jar = glob.glob(os.path.join(TARGET, 'aar', 'android', 'android-all-*.jar'))[0]
    out = subprocess.run(['javap', '-constants', '-classpath', jar, 'android.R$' + kind],
                         capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', out)}


def framework_extra(res_dirs):
    """An apk of package "android" with the framework attributes and colours that the resources use and
    framework-res.apk (API 29) lacks, at their ids in android-all."""
    apk = os.path.join(AAPT, 'framework-extra.apk')
    known = framework_names()
    wanted = {'attr': set(), 'color': set()}
    for d in res_dirs:
        for path in glob.glob(os.path.join(d, '*', '*.xml')):
            with open(path, encoding='utf-8') as f:
                text = f.read()
            wanted['attr'].update(re.findall(r'android:(\w+)\s*=', text))
            wanted['attr'].update(re.findall(r'name="android:(\w+)"', text))
            wanted['attr'].update(re.findall(r'\?android:(?:attr/)?(\w+)', text))
            wanted['color'].update(re.findall(r'@android:color/(\w+)', text))
    missing = {}
    for kind, names in wanted.items():
        ids = android_r(kind)
        missing[kind] = {n: ids[n] for n in sorted(names) if kind + '/' + n not in known and n in ids}
    listing = repr(missing)
    stamp = os.path.join(AAPT, 'framework-extra.txt')
    if os.path.exists(apk) and os.path.exists(stamp) and open(stamp).read() == listing:
        return apk
    work = os.path.join(AAPT, 'framework-extra')
    res = os.path.join(work, 'res', 'values')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(res)
    with open(os.path.join(res, 'values.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(f'  <attr name="{n}"/>\n' for n in missing['attr'])
                + ''.join(f'  <color name="{n}">#ff808080</color>\n' for n in missing['color']) + '</resources>\n')
    with open(os.path.join(res, 'public.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(f'  <public type="{kind}" name="{n}" id="0x{i:08x}"/>\n'
                                          for kind in missing for n, i in missing[kind].items()) + '</resources>\n')
    manifest = os.path.join(work, 'AndroidManifest.xml')
    with open(manifest, 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', manifest, '-S', os.path.dirname(res), '-F', apk],
                   check=True)
    with open(stamp, 'w') as f:
        f.write(listing)
    return apk


def symbols(path):
    """R.txt lines as {(type, name): (java type, value)}."""
    table = {}
    with open(path) as f:
        for line in f:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_r(package, entries, final):
    by_type = {}
    for (kind, name), (jtype, value) in entries:
        by_type.setdefault(kind, []).append((name, jtype, value))
    mod = 'public static final' if final else 'public static'
    out = [f'/* Written by tools/android-prep.py from aapt\'s R.txt. */\npackage {package};\n\npublic final class R {{']
    for kind in sorted(by_type):
        out.append(f'  public static final class {kind} {{')
        out += [f'    {mod} {jtype} {name} = {value};' for name, jtype, value in sorted(by_type[kind])]
        out.append('  }')
    out.append('}\n')
    path = os.path.join(R_SRC, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(out))


def main():
    aar_dirs = unpack()
    os.makedirs(AAPT, exist_ok=True)
    lib_res = [os.path.join(AAR_RES, os.path.basename(d)) for d in aar_dirs
               if os.path.isdir(os.path.join(AAR_RES, os.path.basename(d)))]
    extra = framework_extra([APP_RES] + lib_res)
    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(R_SRC)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK, '-I', extra,
           '-S', APP_RES]
    for d in lib_res:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['--output-text-symbols', AAPT, '-J', R_SRC, '-F', os.path.join(AAPT, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    app = symbols(os.path.join(AAPT, 'R.txt'))
    packages = {}
    for d in aar_dirs:
        rtxt = os.path.join(d, 'R.txt')
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        with open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package == 'io.veltedor.android':
            continue
        packages.setdefault(package, {}).update((k, app[k]) for k in symbols(rtxt) if k in app)
    for package, entries in packages.items():
        write_r(package, entries.items(), False)


if __name__ == '__main__':
    main()
