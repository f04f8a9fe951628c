#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes into $1/classes, links their
# res/ with the app's own (src/main: $2) using Debian's aapt, and writes the R classes of the app
# and of every library package, plus the resource file and test_config.properties Robolectric reads.
# $3: the classpath of Jetifier's processor (Jetify.java).
set -euo pipefail
target=$1
main=$(cd "$2" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/unpacked" "$target/res" "$target/generated-sources/r"
mkdir -p "$target/unpacked" "$target/res" "$target/generated-sources/r" "$target/classes/com/android/tools"
# ucrop is built on the support library: Jetifier's processor ($3, the classpath) rewrites it to AndroidX.
ucrop="$target/aar/com.yalantis.ucrop-2.2.0.aar"
java -cp "$3" "$(dirname "$0")/Jetify.java" "$ucrop" "$target/ucrop-androidx.aar"
mv "$target/ucrop-androidx.aar" "$ucrop"
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$target/res/$name"
    # aapt v1 reads aapt2's res only after three rewrites: <id name>, android: attrs with a
    # format, and forward references to ids in layouts.
    find "$target/res/$name" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
       s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' {} +
    find "$target/res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
args=(-S "$main/res")
for res in "$target"/res/*; do args+=(-S "$res"); done
[ -d "$main/assets" ] && args+=(-A "$main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=org.dalvolor.b2
PROPS
