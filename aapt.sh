#!/bin/sh
# Run by Maven: puts the classes of the AARs in target/dependency into target/classes, and makes
# R and target/res.apk with Debian's aapt.
set -e
cd target
mkdir -p aar r
for f in dependency/*.aar; do
  d=aar/${f#*/}
  rm -rf $d && unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes; done
  pkgs=$pkgs:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)
  [ ! -d $d/res ] || res="$res -S $d/res"
done
find aar -path '*/res/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J r -F res.apk
find r -name R.java | xargs sed -i 's/\(int ColorStateListItem_\)lStar = \(.*\)/&public static final \1android_lStar = \2/'
javac -nowarn -d classes $(find r -name R.java)
