#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources).
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files (compile scope)
#    and target/test-aar-files (test scope) into target/aars/<name>/ ; their classes.jar and
#    libs/*.jar are extracted into target/classes (resp. target/test-classes), so javac,
#    kotlinc, kapt and surefire all see them;
# 2. runs Debian's aapt over src/main/res + every AAR's res/: R.java for the app package,
#    the second app package and every AAR package (same ids), plus target/resources.ap_,
#    the packaged resource APK that Robolectric loads (see test_config.properties).
# Usage: aapt-r.sh <project basedir> <build directory>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
SECOND_PKG=com.ruchnayalepka.lepkaapp
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }

unpack_aars() { # <dir of .aar files> <aar folder> <class output folder>
  local src=$1 dst=$2 classes=$3 a n j
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -d "$src" ] || return 0
  for a in "$src"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    unzip_to "$a" "$dst/$n"
    for j in "$dst/$n/classes.jar" "$dst/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$classes"
    done
  done
  # keep the .kotlin_module files (rxbinding-kotlin needs them)
  if [ -d "$classes/META-INF" ]; then find "$classes/META-INF" -type f ! -name "*.kotlin_module" -delete; fi
}
unpack_aars "$OUT/aar-files" "$OUT/aars" "$OUT/classes"
unpack_aars "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/test-classes"

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
res=(-S "$BASE/src/main/res")
pkgs=("$SECOND_PKG")
for d in $(ls -d "$OUT"/aars/*/ 2>/dev/null | sort); do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
echo "aapt: R.java for the app + ${#pkgs[@]} extra packages from $(( ${#res[@]} / 2 )) res folders -> $GEN; resource APK $OUT/resources.ap_"
