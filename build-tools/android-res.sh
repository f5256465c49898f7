#!/usr/bin/env bash
# Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to <target>/aars, puts their classes in
# <target>/aar-classes, runs aapt (v1) over the app's and the AARs' res (R.java to
# <target>/generated-sources/r, resources to <target>/resources.ap_), and writes the
# test_config.properties through which Robolectric finds them.
# Usage: android-res.sh <project dir> <target dir> <app package>
set -euo pipefail
base=$1 target=$2 pkg=$3
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar
classes=$target/aar-classes
gen=$target/generated-sources/r
apk=$target/resources.ap_

rm -rf "$unpacked" "$classes" "$gen"
mkdir -p "$unpacked" "$classes" "$gen"
res=() packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    # classes.jar and libs/*.jar; META-INF/*.kotlin_module stays (Kotlin top-level functions)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -q -o "$jar" -d "$classes" -x module-info.class META-INF/MANIFEST.MF; fi
    done
    packages+=("$(grep -o -m1 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    if [[ -d $dir/res ]]; then
        # aapt v1 rejects a few forms of aapt2-era libraries: rewrite them in place
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
            's/<id\s+name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
             s{<attr\b[^>]*>}{ my $t = $&; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" -J "$gen" -F "$apk"

# The AARs' classes read their own R (androidx.appcompat.R, ...). Instead of aapt's --extra-packages,
# which writes the whole table again for each of the ~80 packages (~2 MB of source each), each
# package gets an R whose inner classes extend the app's: same ids, found through the superclass.
app_r=$gen/${pkg//.//}/R.java
sed -i 's/^    public static final class /    public static class /' "$app_r"
types=$(sed -n 's/^    public static class \([a-z_]*\) {$/\1/p' "$app_r")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [[ $p == "$pkg" ]] && continue
    mkdir -p "$gen/${p//.//}"
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends $pkg.R.$t {}"; done
        echo "}"
    } > "$gen/${p//.//}/R.java"
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$apk" "$manifest" "$pkg" > "$config/test_config.properties"
