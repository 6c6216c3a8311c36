#!/usr/bin/env bash
# Build step for Maven: takes the classes and resources out of the unpacked AARs, compiles the
# app's and the libraries' resources with Debian's aapt into R classes and a resources apk, and
# writes the config that lets Robolectric load that apk.
set -euo pipefail
target=$1
aar=$2
classes=$3
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$top/src/main/res")
packages=()
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar)
  dir=$aar/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt reads <item type="id"> but not the newer <id name=""/> tag.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [[ "$name" != monitor-* ]] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$top/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalladex.zoomlens
PROPS
