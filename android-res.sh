#!/bin/bash
# Maven runs this in generate-sources, right after maven-dependency-plugin has written
# target/aars.txt (the AARs Maven resolved, ':'-separated, in Maven's order). It
#  1. unpacks each AAR into target/aar/NAME and its classes.jar (+ libs/*.jar) into
#     target/classes, which puts them on the compile and test class paths;
#  2. makes the libraries' (aapt2-era) resources digestible for Debian's aapt (aapt1)
#     and its API 29 framework-res;
#  3. links app + library resources into R.java (one per library package, same ids)
#     and the resource APK target/resources.ap_;
#  4. writes com/android/tools/test_config.properties, which tells Robolectric where that APK is.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/classes"  # everything below is rebuilt; no stale AAR classes
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=() pkgs=(dradatra.library)  # the library part of the app shares its resources
IFS=: read -ra aars < "$T/aars.txt" || true  # a single line without a newline
for aar in "${aars[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done

# aapt1 + API 29 framework-res: drop API 30+ folders (they use newer framework attrs/colors),
# and rewrite what aapt2 accepts but aapt1 does not.
find "$T"/aar/*/res -maxdepth 1 -name '*-v3[0-9]*' -exec rm -rf {} +
find "$T"/aar/*/res -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#' \
  -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
  -e 's#"@id/#"@+id/#g' {} +
# aapt2's <macro> (material 1.8+): inline each macro's value where it is used, then drop the macros.
for v in "$T"/aar/*/res/values/values.xml; do
  grep -q '<macro ' "$v" || continue
  sed -n -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#p' "$v" > "$T/macros.sed"
  find "$(dirname "$(dirname "$v")")" -name '*.xml' -exec sed -i -f "$T/macros.sed" -e '/<macro /d' {} +
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# R.java javadoc is 80% of its size: without it javac is twice as fast.
find "$T/generated-sources/r" -name R.java -exec sed -i '/^ *\/\*\*/,/\*\//d' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=dradatra.memo.widget
PROPS
