#!/bin/sh
# Unpacks the AAR dependencies and makes the R classes and resources.ap_ with Debian's aapt.
# Usage: sh build-res.sh <project dir> <target dir>
set -e
base=$1
target=$2
unpacked=$target/aar-unpacked
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/generated-sources/r"

res_args=""
packages="com.config:com.midanix:com.norlevan"
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$unpacked/$name"
    (cd "$unpacked/$name" && jar xf "$aar")
    if [ -d "$unpacked/$name/res" ]; then
        # aapt (not aapt2) does not read <id name="x"/>
        for f in "$unpacked/$name"/res/values*/*.xml; do
            [ -f "$f" ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$f"
        done
        res_args="$res_args -S $unpacked/$name/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res_args \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
