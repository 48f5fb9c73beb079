#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources), after maven-dependency-plugin:copy-dependencies
# has copied every AAR of the dependency tree into $TARGET/aar-files/{main,test}/.
#
#  1. unpacks each AAR into $TARGET/aars/{main,test}/<name>/   (plexus-archiver has no 'aar' unarchiver,
#     so maven-dependency-plugin:unpack* cannot do it; the JDK's jar tool can)
#  2. extracts classes.jar + libs/*.jar of main AARs into target/classes (compile + test class path)
#     and of test-only AARs (androidx.test:monitor, ...) into target/aar-classes-test, which surefire
#     adds through additionalClasspathElements (not target/test-classes: surefire would scan those
#     classes for tests, and e.g. androidx.test...TestOutputEmitter cannot be loaded outside Robolectric)
#  3. runs aapt: app res (and src/main/assets when present) + res/ of every main AAR, -I framework-res.apk, R.java for the app package
#     and (--extra-packages) for the package of every AAR, binary resource apk for Robolectric
#
# usage: android-prepare.sh JAR_TOOL TARGET_DIR MANIFEST APP_RES FRAMEWORK_RES_APK
set -euo pipefail
jar_tool=$1 target=$2 manifest=$3 app_res=$4 framework=$5

unpack_aars() { # $1 = main|test, $2 = class output dir
  local kind=$1 classes_out=$2 aar name dir j
  mkdir -p "$target/aars/$kind" "$classes_out"
  [ -d "$target/aar-files/$kind" ] || return 0
  for aar in "$target/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aars/$kind/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$jar_tool" xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$classes_out" && "$jar_tool" xf "$j")
    done
  done
  rm -rf "$classes_out/META-INF/MANIFEST.MF"
}

unpack_aars main "$target/classes"
unpack_aars test "$target/aar-classes-test"

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

app_pkg=$(pkg_of "$manifest")
res_args=(-S "$app_res")
extra=()
for d in "$target/aars/main"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then extra+=("$pkg"); fi
  fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

assets_args=()
assets_dir="$(dirname "$manifest")/assets"
if [ -d "$assets_dir" ]; then assets_args=(-A "$assets_dir"); fi

gen_dir="$target/generated-sources/aapt"
out_apk="$target/aapt/resources.ap_"
rm -rf "$gen_dir" "$out_apk"
mkdir -p "$gen_dir" "$(dirname "$out_apk")"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$manifest" "${res_args[@]}" "${assets_args[@]}"
     -I "$framework"
     -J "$gen_dir"
     --extra-packages "$extra_csv"
     -F "$out_apk")
echo "[aapt] ${cmd[*]}"
"${cmd[@]}"
echo "[aapt] R.java generated for: $app_pkg ${extra_csv//:/ }"
