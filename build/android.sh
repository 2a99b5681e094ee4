#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. lays out target/src-main, the sources that javac and kotlinc compile: src/main/java less the
#     paths that pom.xml's <build.excludes> names (none when $1, build.all, is true);
#  2. unpacks each AAR's classes.jar onto the class path (target/classes, target/test-classes);
#  3. runs Debian's aapt on the manifest, src/main/res and the AARs' res: R.java for every package
#     whose R the code uses, and target/resources.ap_ with test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
all=${1:-false}
T=target

python3 - "$all" <<'PY'
import os, re, shutil, sys
everything = sys.argv[1] == 'true'
pom = open('pom.xml', encoding='utf-8').read()
block = re.search(r'<build.excludes>(.*?)</build.excludes>', pom, re.S).group(1)
excludes = [] if everything else [e.strip('/') for e in block.split()]
src, out = 'src/main/java', 'target/src-main'
shutil.rmtree(out, ignore_errors=True)
piece = re.compile(r'\.\d+\.(java|kt)$')
def excluded(rel):
    return any(rel == e or rel.startswith(e + '/') for e in excludes)
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if not f.endswith(('.java', '.kt')) or piece.search(f) or excluded(rel):
            continue
        dest = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(src, rel)), dest)
PY

mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
unpack() { # aar, class folder
  local name; name=$(basename "$1" .aar)
  local x=$T/aar-x/$name
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$1" -d "$x"
    # Debian's framework-res (Android 10) has no android:lStar (API 31): keep the styleable's field
    # under its own attribute, which stays unset, so that aapt links; and its aapt reads ids declared
    # as <item type="id">, not as <id>
    [ -f "$x/res/values/values.xml" ] && sed -i -E -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' \
      -e 's/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/' "$x/res/values/values.xml"
    touch "$x/.done"
  fi
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$2"
  return 0
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aar/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-classes; done

# packages whose R the program uses (imports and same-package uses)
pkgs="android.alibaba.hermes android.alibaba.inquiry android.alibaba.member android.alibaba.onetouch
android.alibaba.onetouch.order android.alibaba.onetouch.portal android.alibaba.onetouch.riskmanager
android.alibaba.orders android.alibaba.products android.alibaba.share android.alibaba.support
com.alibaba.android.intl.hybrid com.alibaba.android.intl.media com.alibaba.icbu.ocr.sdk
com.alibaba.information.channel com.alibaba.intl.android.attach.impl com.alibaba.intl.android.graphics
com.alibaba.intl.android.rate com.alibaba.tcms com.taobao.android.diva com.taobao.daldafen.hint"
res=(-S src/main/res)
for a in $T/aar/*.aar; do
  x=$T/aar-x/$(basename "$a" .aar)
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] || continue
  res+=(-S "$x/res")
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" --extra-packages "$(echo $pkgs | tr ' ' ':')" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# aapt writes a Manifest class per package for the manifest's <permission>s; the program keeps its own
# com.alibaba.icbu.app.seller.Manifest, and nothing reads aapt's.
find $T/generated-sources/r -name Manifest.java -delete

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alibaba.icbu.app.seller
P
