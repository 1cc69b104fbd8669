#!/bin/bash
# Usage: aapt-res.sh <app module dir> <dir of library *.aar> <build dir>
# 1. unzips res/ + AndroidManifest.xml of every AAR into <build>/aar-res/<name>/
# 2. drops what Debian's aapt (v1, framework-res API 29) cannot compile (see scrub-res.py)
# 3. aapt package: R.java for the app + every library package -> <build>/generated-sources/r,
#    resources APK -> <build>/resources.ap_, and test_config.properties -> <build>/robolectric-config/com/android/tools/
set -euo pipefail
app="$1"; aars="$2"; build="$3"
fw=/usr/share/android-framework-res/framework-res.apk
libres="$build/aar-res"; gen="$build/generated-sources/r"; cfg="$build/robolectric-config/com/android/tools"
rm -rf "$libres" "$gen"; mkdir -p "$libres" "$gen" "$cfg"
sargs=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  entries=$(unzip -Z1 "$aar"); grep -q '^res/.' <<<"$entries" || continue
  d="$libres/$name"; mkdir -p "$d"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$d"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  sargs+=(-S "$d/res")
done
# aapt v1 knows no res/navigation type: stage the app's res with navigation/ -> xml/ and @navigation/ -> @xml/
appres="$build/app-res"; rm -rf "$appres"; cp -r "$app/../src/main/res" "$appres"
navs=()
if [ -d "$appres/navigation" ]; then
  mkdir -p "$appres/xml"
  for f in "$appres"/navigation/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$appres/xml/"; done
  rmdir "$appres/navigation"
fi
grep -rl '@navigation/' "$appres" | xargs -r sed -i 's#@navigation/#@xml/#g'
python3 "$app/scripts/scrub-res.py" "$fw" "$libres" "$appres"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$app/../src/main/AndroidManifest.xml" -I "$fw" \
  -S "$appres" "${sargs[@]}" \
  -J "$gen" $( [ -d "$app/../src/main/assets" ] && echo -A "$app/../src/main/assets" ) \
  -F "$build/resources.ap_"
python3 "$app/scripts/gen-lib-r.py" "$gen/com/brarefen/world/R.java" "$aars" "$gen" "$(IFS=,; echo "${navs[*]}")"
# the manifest Robolectric reads: the app's, plus the activity compose ui-test-manifest adds for createComposeRule()
mkdir -p "$build/merged-manifest"
sed 's#  </application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n  </application>#' \
  "$app/../src/main/AndroidManifest.xml" > "$build/merged-manifest/AndroidManifest.xml"
cat > "$cfg/test_config.properties" <<EOP
android_resource_apk=$build/resources.ap_
android_merged_manifest=$build/merged-manifest/AndroidManifest.xml
android_custom_package=com.brarefen.world
EOP
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, $(stat -c %s "$build/resources.ap_") bytes in resources.ap_"
