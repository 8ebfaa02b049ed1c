# Unpacks the AARs, makes R with aapt and tells Robolectric where the resources are (run by Maven).
set -e
T=$PWD/target
RES= PKGS=
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf $d && mkdir -p $d $T/classes
  unzip -qo $aar classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -x 'META-INF/*' -d $T/classes
  [ -d $d/res ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && PKGS=${PKGS:+$PKGS:}$p
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $PKGS -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jalsarel.mygirlfriend
END
