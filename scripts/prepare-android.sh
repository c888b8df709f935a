#!/usr/bin/env bash
# Runs in generate-sources. Inputs: AARs copied by maven-dependency-plugin (copy-dependencies) to
# target/aars/<scope>/<artifactId>-<version>.aar. Outputs:
#  - AAR classes.jar (+libs/*.jar) contents -> target/classes (test-scope AARs -> target/test-classes)
#  - R.java for the app + every AAR package with resources -> target/generated-sources/r
#  - target/resources.ap_ (compiled res + manifest + assets) for Robolectric
#  - target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
B=$(cd "$1" && pwd); T=$B/target
CAP=$B/node_modules/@capacitor/android/capacitor/src/main
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=hr.galberen.myway
rm -rf "$T/aars-unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/merged-assets"

# android: attrs known to Debian's (API 29) framework-res.apk
aapt dump resources "$FW" 2>/dev/null | grep -oE 'android:attr/[A-Za-z]+' | sed 's#android:attr/#android:#' | sort -u > "$T/fw-attrs.txt"
RES=(-S "$B/src/main/res" -S "$CAP/res")
PKGS=(com.getcapacitor.android com.microblink.library)
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d=$T/aars-unpacked/$scope/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
  if [ "$scope" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt(1) does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # API 31+ resource dirs (e.g. core-splashscreen values-v31) using attrs unknown to API 29: drop them
    for q in "$d"/res/*-v3[0-9]*; do
      [ -d "$q" ] || continue
      if grep -rhoE 'name="android:[A-Za-z]+"|android:[A-Za-z]+=' "$q" | grep -oE 'android:[A-Za-z]+' | sort -u | comm -23 - "$T/fw-attrs.txt" | grep -q .; then
        echo "dropping $q (uses attrs newer than framework-res)"; rm -rf "$q"; fi
    done
    # android:lStar (API 31) is not in Debian's API-29 framework-res.apk: drop it from
    # core's <declare-styleable name="ColorStateListItem">; R field aliased below.
    [ "${PATCH_LSTAR:-1}" = 1 ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
cp -r "$CAP/assets/." "$T/merged-assets/"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/"

EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  "${RES[@]}" -A "$T/merged-assets" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
set +x
# alias R.styleable.ColorStateListItem_android_lStar -> ColorStateListItem_lStar (same meaning)
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's#^( *public static (final )?int ColorStateListItem_lStar *= *([0-9]+);)#\1\n    public static final int ColorStateListItem_android_lStar=\3;#' {} +

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
