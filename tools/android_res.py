#!/usr/bin/env python3
"""Resource step of the build: merges the AARs' classes onto the class path, links the app's and the AARs'
resources with Debian's aapt (R.java for the app and each library package, and the resource apk) and writes
the test_config.properties through which Robolectric finds them. Run by Maven in generate-sources."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
TEST_ONLY = ('monitor-',)


def merge_jars(out, jars):
    """One jar holding every class of the given jars (first one wins)."""
    seen = set()
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with zipfile.ZipFile(out + '.tmp', 'w') as z:
        for data in jars:
            with zipfile.ZipFile(data) as src:
                for n in src.namelist():
                    if n in seen or n.startswith('META-INF/') and not n.startswith('META-INF/services/'):
                        continue
                    seen.add(n)
                    z.writestr(n, src.read(n))
    os.replace(out + '.tmp', out)


def unpack(aar, dest):
    """The AAR's classes.jar and libs/*.jar, its res folder and its manifest package."""
    jars, pkg = [], None
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n.endswith('.jar'):
                p = os.path.join(dest, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                open(p, 'wb').write(z.read(n))
                jars.append(p)
            elif n.startswith('res/') and not n.endswith('/'):
                q = re.match(r'res/[^/]+-v(\d+)(/|-)', n)
                if q and int(q.group(1)) >= 30:
                    continue  # aapt 10 knows no newer qualifiers
                p = os.path.join(dest, n)
                os.makedirs(os.path.dirname(p), exist_ok=True)
                data = z.read(n)
                if n.endswith('.xml'):
                    data = rewrite(n, data.decode('utf-8')).encode('utf-8')
                open(p, 'wb').write(data)
            elif n == 'AndroidManifest.xml':
                pkg = re.search(r'package="([^"]+)"', z.read(n).decode('utf-8')).group(1)
    return jars, pkg, os.path.join(dest, 'res')


MACROS = {}


def rewrite(name, text):
    """Newer resource syntax into what aapt 10 reads."""
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    if '/values' in name:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        for m, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            MACROS[m] = v.strip()
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def replace_macros(res_dirs):
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, '**/*.xml'), recursive=True):
            t = open(f, encoding='utf-8').read()
            u = re.sub(r'@macro/([\w.]+)', lambda m: MACROS[m.group(1)], t)
            if u != t:
                open(f, 'w', encoding='utf-8').write(u)


def link(gen, apk, pkgs, res_dirs):
    """aapt: R.java for the app and each library package into gen, the resource apk to apk."""
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '--auto-add-overlay',
           '--extra-packages', ':'.join(pkgs), '-I', FRAMEWORK, '-J', gen, '-F', apk]
    for d in [APP_RES] + res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd)
    if r.returncode:
        sys.exit(r.returncode)
    for f in glob.glob(os.path.join(gen, '**/R.java'), recursive=True):
        t = open(f, encoding='utf-8').read()
        t = re.sub(r'(public static final int ColorStateListItem_lStar = (\d+);)',
                   r'\1\n        public static final int ColorStateListItem_android_lStar = \2;', t)
        open(f, 'w', encoding='utf-8').write(t)


def main():
    if len(sys.argv) > 1:  # relink only, into another folder: tools/android_res.py OUT
        pkgs, res_dirs = open(os.path.join(T, 'aar', 'link.txt')).read().split('\n')[:2]
        out = os.path.abspath(sys.argv[1])
        os.makedirs(out, exist_ok=True)
        link(os.path.join(out, 'r'), os.path.join(out, 'resources.ap_'), pkgs.split(':'), res_dirs.split(':'))
        return
    aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    unpacked = os.path.join(T, 'aar')
    shutil.rmtree(unpacked, ignore_errors=True)
    main_jars, test_jars, pkgs, res_dirs = [], [], [], []
    for aar in aars:
        base = os.path.basename(aar)[:-4]
        jars, pkg, res = unpack(aar, os.path.join(unpacked, base))
        if base.startswith(TEST_ONLY):
            test_jars += jars
            continue
        main_jars += jars
        if pkg and pkg not in pkgs:
            pkgs.append(pkg)
        if os.path.isdir(res):
            res_dirs.append(res)
    replace_macros(res_dirs)
    merge_jars(os.path.join(T, 'libs', 'aar-classes.jar'), main_jars)
    merge_jars(os.path.join(T, 'libs', 'test-aar-classes.jar'), test_jars)

    open(os.path.join(unpacked, 'link.txt'), 'w').write(':'.join(pkgs) + '\n' + ':'.join(res_dirs) + '\n')
    apk = os.path.join(T, 'resources.ap_')
    link(os.path.join(T, 'generated-sources', 'r'), apk, pkgs, res_dirs)

    conf = os.path.join(T, 'generated-test-resources', 'android', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as out:
        out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.oblelix.zenit\n'
                  % (MANIFEST, apk))


if __name__ == '__main__':
    main()
