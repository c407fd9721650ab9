#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) with the build folder as its argument. There is no
# Android SDK here, so this unpacks each AAR's classes into target/classes, makes R for the app and
# every library package with Debian's aapt, and writes the file Robolectric reads to find the app.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work/res" "$target/classes" "$target/test-classes/com/android/tools"

unpack_classes() { # $1 AAR folder, $2 destination
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$2"
    done
    return 0
}

packages=()
resources=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$work/$name"
    unpack_classes "$work/$name" "$target/classes"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -n 1)")
    if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
        # Old aapt reads neither <id name=".."/>, a format on an android: attr, android:lStar (API
        # 31), nor "@id/" to an id that no file of that library declares.
        cp -r "$work/$name/res" "$work/res/$name"
        find "$work/res/$name" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"/<item type="id" name="\1"/g' \
            -e 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
            -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' \
            -e '/android:lStar/d' {} +
        find "$work/res/$name" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        resources+=(-S "$work/res/$name")
    fi
done

for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    name=test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$work/$name"
    unpack_classes "$work/$name" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obmeria.absensipintarqrcode
PROPS
