#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run in generate-sources by pom.xml):
#  1. unzip every AAR in target/aar; its classes.jar and libs/*.jar go into target/classes;
#  2. make the AAR resources readable by aapt v1 (the edits of shared DEPS.md 6.4);
#  3. Debian's aapt builds R for the app and every AAR package in one run (so the ids agree)
#     and the resource apk that Robolectric loads;
#  4. view bindings from our layouts (build/GenBindings.java);
#  5. com/android/tools/test_config.properties that points Robolectric at the apk and manifest.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
gen=$target/generated-sources/android
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-x" "$target/classes" "$gen"

res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 knows neither API > 29 attributes, nor aapt2's <id> tags, redefined android: formats,
      # percent dimens, Material's v31 system colours, or forward @id/ references.
      rm -rf "$dir"/res/values-v31 "$dir"/res/color-v31 "$dir"/res/values-v34
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e '/<attr name="android:lStar"\/>/d' \
        -e 's/<attr format="dimension" name="android:translation\([XYZ]\)"\/>/<attr name="android:translation\1"\/>/' \
        -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/g' \
        -e 's/<dimen name="\([^"]*\)">\([0-9.]*\)%<\/dimen>/<item name="\1" type="dimen" format="fraction">\2%<\/item>/' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^ru\.talnefen\.radio$' | paste -sd: -)
rm -rf "$gen/r" && mkdir -p "$gen/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$gen/r" -F "$target/resources.ap_" "${assets[@]}"

# core's ColorStateListInflaterCompat reads this field; with android:lStar gone it falls back to lStar.
find "$gen/r" -name R.java | while read -r r; do
  v=$(sed -n 's/.*public static final int ColorStateListItem_lStar = \([0-9]*\);/\1/p' "$r" | head -1)
  if [ -n "$v" ] && ! grep -q 'ColorStateListItem_android_lStar' "$r"; then
    sed -i "0,/public static final int ColorStateListItem_lStar = /s//public static final int ColorStateListItem_android_lStar = $v;\n        &/" "$r"
  fi
done

rm -rf "$gen/bindings" && mkdir -p "$gen/bindings"
java "$base/build/GenBindings.java" "$base/src/main/res" "$gen/bindings"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ru.talnefen.radio
EOF
