#!/bin/bash
# Run by Maven (generate-sources). Makes the AARs in target/aars usable on a plain JVM class path:
#  1. unpacks every AAR's classes.jar (and libs/*.jar) into target/classes
#  2. merges app + library resources with aapt (v1) into target/resources.ap_ and compiles the
#     library R classes (same ids as that resource table) into target/classes
#  3. points Robolectric at the merged resources (com/android/tools/test_config.properties)
set -euo pipefail
T=target
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' $1; }
APP=$(pkg src/main/AndroidManifest.xml)
rm -rf $T/aar $T/r && mkdir -p $T/aapt $T/aar $T/classes $T/r $T/test-classes/com/android/tools
S=(-S src/main/res) P=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  if [ -d $d/res ]; then S+=(-S $d/res); fi
  if [ -s $d/R.txt ]; then P+=($(pkg $d/AndroidManifest.xml)); fi
done
# aapt v1 does not know AGP's <id name=".."/> tag; the API-29 framework has no android:lStar (API 31)
find $T/aar -path '*/res/values*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e '/"android:lStar"/d' {} +
# the API-29 framework has no android:dataExtractionRules (API 31): aapt gets a copy without it
sed '/android:dataExtractionRules/d' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/aapt/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" --extra-packages $(IFS=:; echo "${P[*]}") -J $T/r -F $T/resources.ap_
rm $T/r/${APP//.//}/R.java   # the app keeps its hand-written R.java (ids pinned by res/values/public.xml)
javac -nowarn -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" $APP > $T/test-classes/com/android/tools/test_config.properties
