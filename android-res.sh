#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: the classes of each unpacked AAR go into
# target/classes (javac and Robolectric both read them there), and Debian's aapt makes R.java
# and the resource apk that Robolectric reads from the app's res and the libraries' res.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aar-files/*; do
    dir="$target/aars/$(basename "${file%.*}")"
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
res=() packages=(com.pritelor.common com.pritelor.imagepicker com.pritelor.dialoguelibrary)
for dir in "$target"/aars/*/; do
    if [ -f "$dir/classes.jar" ]; then  # an AAR; the apklib's sources are a source root instead
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
# aapt writes a Manifest.java for the app's own permission; the app holds its own.
rm -f "$target/generated-sources/r/com/pritelor/android/Manifest.java"
# Of the view pager indicator's sources the app uses CirclePageIndicator only (its IcsLinearLayout
# no longer compiles against the current LinearLayout).
apklib="$target/aars/com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator"
mkdir -p "$target/generated-sources/apklib/com/viewpagerindicator"
cp "$apklib/CirclePageIndicator.java" "$apklib/PageIndicator.java" "$target/generated-sources/apklib/com/viewpagerindicator/"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.pritelor.android
PROPS
