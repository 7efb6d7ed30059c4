#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the androidx AARs that maven-dependency-plugin
# copied into target/aar, puts their classes on the class path, links their resources with the app's
# through Debian's aapt, compiles the libraries' R classes, and tells Robolectric where the linked
# resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/x $t/r
mkdir -p $t/aar/x $t/r $t/classes $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  x=$t/aar/x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$x"
  out=$t/classes; [[ $aar == $t/aar/test/* ]] && out=$t/test-classes
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $out
  if [[ $aar == $t/aar/main/* && -d $x/res ]]; then
    # aapt 1 reads neither <id name="x"/> nor android:lStar, which the framework it links against lacks.
    find "$x/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    res+=(-S "$x/res")
  fi
  [[ $aar == $t/aar/main/* && -s $x/R.txt ]] && packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R is the committed src/main/java/il/zalvovik/superapp/R.java.
rm $t/r/il/zalvovik/superapp/R.java
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
printf 'android_resource_apk=%s\nandroid_custom_package=il.zalvovik.superapp\n' "$PWD/$t/resources.apk" \
  > $t/test-classes/com/android/tools/test_config.properties
