#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for (called by pom.xml, argument: target dir):
# unpacks the AARs' classes onto the class paths, runs Debian's aapt over the app's and the AARs'
# resources (public.xml keeps R.java's ids), compiles the libraries' R classes and tells Robolectric
# where the manifest and the resources are.
set -euo pipefail
T="$1"
FW=/usr/share/android-framework-res/framework-res.apk
X="$T/exploded"
mkdir -p "$T/classes" "$T/test-classes" "$X"

unpack() { # $1 AAR, $2 class output folder
  local d="$X/$(basename "$1" .aar)"
  [ -d "$d" ] && return
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  if [ -d "$d/res" ]; then # aapt 1 reads neither <id name=.../> nor android:lStar (API 31)
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
  fi
}

for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

res=(-S src/main/res) pkgs=()
for aar in "$T"/aar/main/*.aar; do
  d="$X/$(basename "$aar" .aar)"
  if [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ]; then continue; fi
  res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$T/gen" && mkdir -p "$T/gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay -I "$FW" \
  -F "$T/resources.ap_" -J "$T/gen" --extra-packages "$extra"
rm -rf "$T/gen/com/evvelia" # the app's own R.java is the committed one
find "$T/gen" -name '*.java' > "$T/gen.list"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/gen.list"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.evvelia.puncmedi
EOF
