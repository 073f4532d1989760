#!/usr/bin/env bash
# Unzips AAR classes into target/classes and compiles app + AAR res with aapt v1 into R.java and target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; export W=$T/aar-res; M=$PWD/src/main/AndroidManifest.xml
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garbetor.revivaler\n' $T/app.ap_ $M \
  > $T/test-classes/com/android/tools/test_config.properties
key=$({ echo $PWD; ls -l $T/aars; find src/main/res $M -printf '%p %T@ %s\n' | sort; } | md5sum)
[ -f $T/app.ap_ ] && [ "$(cat $T/aars.key 2>/dev/null)" = "$key" ] && exit 0
rm -rf $W $T/generated-sources/r $T/app.ap_ $T/aars.key; mkdir -p $W $T/classes $T/generated-sources/r
res=() pk=()
for a in $T/aars/*.aar; do
  d=$W/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  if [ -d $d/res ]; then res+=(-S $d/res); fi
  if [ -s $d/R.txt ]; then pk+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)); fi
done; rm -rf $T/classes/META-INF
find $W/*/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
find $W/*/res -name '*.xml' -print0 | xargs -0 perl -0777 -i -pe '
  BEGIN { for my $f (glob "$ENV{W}/*/res/values/values.xml") { open my $h, "<", $f; local $/; my $s = <$h>;
    $m{$1} = $2 while $s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g } }
  s{\@macro/(\w+)}{$m{$1}}g; s{<macro [^>]*>[^<]*</macro>}{}g;
  s{ android:lStar="[^"]*"}{}g; s{<attr [^>]*name="android:lStar"[^>]*/>}{}g;
  if ($ARGV =~ m{/values[^/]*/[^/]+$}) {
    s{<id name=}{<item type="id" name=}g; s{</id>}{</item>}g;
    s{<attr [^>]*name="android:[^>]*>}{(my $t = $&) =~ s/ format="[^"]*"//; $t}ge;
    s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
  } else { s{"\@id/}{"\@+id/}g }'
aapt package -f -m --auto-add-overlay -M $M -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd:)"
{ grep -rl "int ColorStateListItem_lStar" $T/generated-sources/r || true; } | xargs -r sed -i \
  's/^\( *\)public static \(final \)\?int ColorStateListItem_lStar *=.*/&\n\1public static final int ColorStateListItem_android_lStar=ColorStateListItem_lStar;/'
echo "$key" > $T/aars.key
