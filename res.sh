#!/usr/bin/env bash
# Resource step of the build (pom.xml runs it before the tests compile):
# gives every resource the id that the committed R.java holds, packs the resources with aapt2
# and tells Robolectric where they are.
set -euo pipefail
target=${1:-target}
out=$target/res
mkdir -p "$out/gen" "$target/test-classes/com/android/tools"
(cd "$out" && unzip -o -q monitor.aar classes.jar -d monitor)
awk '/public static final class/ { type = $5 }
	type != "styleable" && /public static final int [A-Za-z_0-9]+ = / {
		sub(";", "", $7); printf "com.zalvalio.HLM:%s/%s = 0x%08x\n", type, $5, $7 }' \
	src/main/java/com/zalvalio/HLM/R.java > "$out/ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
	--manifest src/main/AndroidManifest.xml --stable-ids "$out/ids.txt" --java "$out/gen" -A src/main/assets "$out/res.zip"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$out/resources.ap_")
android_custom_package=com.zalvalio.HLM
PROPS
