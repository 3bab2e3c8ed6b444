#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes beside the compiled ones (test-only AARs
# beside the test classes) and links the app's resources with theirs (Debian's aapt against
# framework-res): the R classes of the app, of its licence module and of every AAR, and the
# resources apk that Robolectric reads.
# usage: android.sh <project dir> <target dir> <framework-res.apk>
set -e
project=$1; target=$2; framework=$3
args=(-S "$project/src/main/res")
packages=com.epson.mobilephone.common.license
mkdir -p "$target/classes" "$target/test-classes"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar); dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case "$name" in monitor|espresso-idling-resource) classes="$target/test-classes";; *) classes="$target/classes";; esac
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ] || continue
    args+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" -I "$framework" \
    "${args[@]}" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
