/*
 * Holds a fixed catalog of Android activity components, written as flattened "package/class"
 * strings, and two lookup tables built from them when the class loads. The static initializer
 * parses the private component strings with ComponentName.unflattenFromString into AppEntry
 * objects tagged by a category word, and fills a small list of ResourcePair share channels.
 * isComponentMatch walks the AppEntry list to test whether a package, class and action triple is
 * listed. getLabelForKey walks the share channels to map a key to a value. Both read the shared
 * public static lists directly, so they see whatever those fields hold at the moment of the call.
 */
package com.vivo.launcher.scene.theme.data;

import android.content.ComponentName;

import java.util.ArrayList;

/**
 * Only static members are declared here, so callers use the class without creating an instance.
 * All of its state sits in the static fields below, which the static initializer fills once, when
 * the class is first loaded.
 */
public final class AppComponents {
    /**
     * The public constants give each activity as "package/class", the form
     * ComponentName.unflattenFromString parses. None of them is passed to appEntries below, so
     * they play no part in isComponentMatch. Java already interns string literals, so intern()
     * returns the same instance the literal refers to. Reference comparison with another equal
     * literal therefore holds with or without the call.
     */
    public static final String dialerActivity = "com.android.contacts/com.android.contacts.TwelveKeyDialer".intern();
    public static final String mmsConversationList = "com.android.mms/com.android.mms.ui.ConversationList".intern();
    public static final String contactsEntryActivity = "com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity".intern();
    public static final String clockTimerActivity = "com.android.BBKClock/com.android.BBKClock.Timer".intern();
    public static final String bbkMusicWidgetActivity = "com.android.bbkmusic/com.android.bbkmusic.WidgetToTrackActivity".intern();
    public static final String galleryActivity = "com.android.gallery3d/com.android.gallery3d.app.Gallery".intern();
    public static final String vivoWeatherMain = "com.vivo.weather/com.vivo.weather.WeatherMain".intern();
    /**
     * The part after the slash is the full class name and need not share the package prefix. Here
     * the package is com.android.gallery3d while the class sits under com.android.camera.
     */
    public static final String cameraActivity = "com.android.gallery3d/com.android.camera.Camera".intern();
    public static final String themeActivity = "com.evmerel.theme/com.evmerel.theme.Theme".intern();
    public static final String qqSplashActivity = "com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity".intern();
    public static final String weChatLauncherUI = "com.tencent.mm/com.tencent.mm.ui.LauncherUI".intern();
    public static final String weiboSplashActivity = "com.sina.weibo/com.sina.weibo.SplashActivity".intern();
    public static final String calendarMainActivity = "com.evmerel.calendar/com.evmerel.calendar.MainActivity".intern();
    public static final String videoPlayerActivity = "com.android.VideoPlayer/com.android.VideoPlayer.VideoPlayer".intern();
    public static final String notesActivity = "com.android.notes/com.android.notes.Notes".intern();
    public static final String fmRadioActivity = "com.mediatek.FMRadio/com.mediatek.FMRadio.FMRadioActivity".intern();
    public static final String iReaderWelcomeActivity = "com.chaozh.iReaderFree15/com.chaozh.iReader.ui.activity.WelcomeActivity".intern();
    public static final String fileManagerActivityAlt = "com.android.filemanager/ccom.android.filemanager.FileManagerActivity".intern();
    public static final String fileManagerActivity = "com.android.filemanager/com.android.filemanager.FileManagerActivity".intern();
    public static final String voiceAssistantActivity = "com.evmerel.VoiceAssistant/com.evmerel.VoiceAssistant.VoiceAssistantActivity".intern();
    public static final String secureMainActivity = "com.iqoo.secure/com.iqoo.secure.MainActivity".intern();
    public static final String cloudHomeScreenActivity = "com.evmerel.cloud/com.evmerel.cloud.activities.BBKCloudHomeScreen".intern();
    public static final String settingsActivity = "com.android.settings/com.android.settings.Settings".intern();
    public static final String calculatorActivity = "com.android.bbkcalculator/com.android.bbkcalculator.Calculator".intern();
    public static final String flashlightActivity = "com.bbkflashlight/com.bbkflashlight.FlashlightActivity".intern();
    public static final String soundRecorderActivity = "com.android.bbksoundrecorder/com.android.bbksoundrecorder.SoundRecorder".intern();
    public static final String emailWelcomeActivity = "com.android.email/com.android.email.activity.Welcome".intern();
    public static final String lockScreenActivity = "com.android.bbk.lockscreen2/com.android.bbk.lockscreen2.LockScreenActivity".intern();
    public static final String andouyaMainActivity = "cn.andouya/cn.andoumiao2.messenger.MainActivity".intern();
    public static final String vivoSpaceLogoActivity = "com.vivo.space/com.vivo.space.ui.LogoActivity".intern();
    public static final String qqPimSecureSplashActivity = "com.tencent.qqpimsecure/com.tencent.qqpimsecure.ui.activity.SplashActivity".intern();
    /**
     * This names the same package and class as ucMobileMainShort further down, which spells the
     * class in the short dotted form. After parsing, both give package com.UCMobile and class
     * com.UCMobile.main.UCMobile. Only the short form is added to appEntries.
     */
    public static final String ucMobileMain = "com.UCMobile/com.UCMobile.main.UCMobile".intern();
    public static final String baiduMapActivity = "com.baidu.BaiduMap/com.baidu.BaiduMap.BaiduMap".intern();
    public static final String baiduSearchboxMain = "com.baidu.searchbox_bbk/com.baidu.searchbox.MainActivity".intern();
    public static final String tingMp3SplashActivity = "com.ting.mp3.oemc.android/com.ting.mp3.oemc.android.SplashActivity".intern();
    public static final String qiyiWelcomeActivity = "com.qiyi.video/com.qiyi.video.WelcomeActivity".intern();
    public static final String appStoreActivity = "com.evmerel.appstore/com.evmerel.appstore.ui.AppStore".intern();
    /**
     * From here on the constants are private and feed appEntries. A class part that starts with a
     * dot is relative: unflattenFromString prefixes it with the package name.
     * "com.miui.weather2/.ActivityWeatherCycle" therefore parses to package com.miui.weather2 and
     * class com.miui.weather2.ActivityWeatherCycle.
     */
    private static final String miuiWeatherActivity = "com.miui.weather2/.ActivityWeatherCycle".intern();
    /**
     * This long literal is split across lines before intern() is applied. Its class name also
     * appears in goWidgetCalendarActivity, under a different package, so the two entries differ
     * only by package.
     */
    private static final String goWidgetWeatherActivity = "com.gau.go.launcherex.gowidget.weatherwidget/com.gau.go.launcherex.gowidget.framework.GoWidgetActivity"
            .intern();
    private static final String mojiSplashActivity = "com.moji.mjweather/.CSplashScreen".intern();
    private static final String icoolmeWeatherActivity = "com.icoolme.android.weather/.activity.SmartWeatherActivity".intern();
    private static final String dianxinosWeatherActivity = "com.dianxinos.weather/.activity.MainActivity".intern();
    private static final String metekWelcomeActivity = "com.metek.zqWeather/.activity.WelcomeActivity".intern();
    /**
     * This has exactly the same text as calendarUIWelcomeSecond, so both fields hold one interned
     * String. The component is listed twice in appEntries, once tagged "weather" and once tagged
     * "calendar".
     */
    private static final String calendarUIWelcome = "com.calendar.UI/.UIWelcome".intern();
    private static final String omsWeatherApp = "oms.weather/.WeatherApp".intern();
    private static final String pandaHomeWeatherActivity = "com.nd.android.widget.pandahome.clockweather/.DetailActivity".intern();
    private static final String colormarWeatherActivity = "com.colormar.iWeather/.iWeather".intern();
    private static final String pmscSplashActivity = "com.pmsc.chinaweather/.activity.SplashActivity".intern();
    private static final String youbaWeatherActivity = "com.youba.WeatherForecast/.WeatherForecastActivity".intern();
    private static final String weatherReportMainActivity = "com.michael.weatherreport/.MainActivity".intern();
    private static final String easyLifeLaunchActivity = "com.easylife.weather/.main.activity.LaunchActivity".intern();
    private static final String androidWeatherActivity = "com.android.weather/.Weather".intern();
    private static final String googleGenieNewsActivity = "com.google.android.apps.genie.geniewidget/.activities.NewsActivity".intern();
    private static final String yahooWeatherActivity = "com.yahoo.mobile.client.android.weather/.WeatherActivity".intern();
    private static final String hfLogoActivity = "com.hf/.UI.LogoActivity".intern();
    private static final String shamsFmSplashScreen = "com.shamsfm/.SplashScreen".intern();
    private static final String ensightRadioStartActivity = "com.ensight.android.radioalarmclock/.StartActivity".intern();
    private static final String internetRadioWelcome = "InternetRadio.all/.Welcome".intern();
    private static final String gongjinPlayerActivity = "com.gongjin.cradio/.PlayerActivity".intern();
    private static final String fitRadioActivity = "com.fitradio/.ui.FitRadioActivity".intern();
    private static final String audiocnRadioApplication = "com.audiocn.radio/.Application".intern();
    private static final String tuneInPlayerActivity = "tunein.player/.Activity".intern();
    private static final String ifengStartActivity = "com.ifeng.fhdt/.activity.StartActivity".intern();
    private static final String mikersFmUnlockActivity = "com.mikersmicros.fm_unlock/.fm_apln".intern();
    private static final String belsmartRadioActivity = "info.belsmart.belradio/.Radio".intern();
    private static final String itingsFlashActivity = "com.itings.myradio/.home.Act_Flash".intern();
    private static final String otiasjRadioSelector = "com.otiasj.androradio/.RadioSelector".intern();
    /**
     * The class here lives under a different namespace than the package, so the parsed class name
     * is tunein.player.pro.Activity while the package is radiotime.player. A match must supply
     * both exactly as written.
     */
    private static final String radioTimePlayerActivity = "radiotime.player/tunein.player.pro.Activity".intern();
    private static final String qingtingRadioActivity = "fm.qingting.qtradio/.QTRadioActivity".intern();
    /**
     * A full class name follows the slash, so no package prefix is added. The class is
     * cn.com.nd.skin.SingleApkActivity inside package cn.com.nd.s.skin.radio.
     */
    private static final String ndSkinRadioActivity = "cn.com.nd.s.skin.radio/cn.com.nd.skin.SingleApkActivity".intern();
    private static final String neffertyMainActivity = "org.neferty.android.arrr/.Main".intern();
    private static final String zdClockMainActivity = "com.zdworks.android.zdclock/com.zdworks.android.zdclock.ui.MainActivity".intern();
    private static final String zdPadClockMainActivity = "com.zdworks.android.pad.zdclock/com.zdworks.android.pad.zdclock.ui.MainActivity"
            .intern();
    private static final String sugeunTabManagerActivity = "com.sugeun.stopwatch/com.sugeun.tab.TabManager".intern();
    private static final String qqCalendarStartActivity = "com.tencent.qqcalendar/com.tencent.qqcalendar.view.StartActivity".intern();
    private static final String nextdevAlarmMainActivity = "com.nextdev.alarm/com.nextdev.alarm.fragment.MainActivity".intern();
    private static final String alarmLadyAlarmList = "org.woodroid.alarmlady/org.woodroid.alarmlady.AlarmList".intern();
    private static final String soTimeTabBarActivity = "www.sotime.activitys/com.so.clock.android.activitys.TabBarActivity".intern();
    private static final String hwwAbuseSelfMainActivity = "com.hww.abuseself/com.hww.abuseself.ui.MainActivity".intern();
    private static final String splunchyAlarmsActivity = "com.splunchy.android.alarmclock/com.splunchy.android.alarmclock.AlarmsActivity"
            .intern();
    private static final String tianTianClockMainTabActivity = "com.tiantian.ttclock/com.tiantian.ttclock.MainTabHostActivity".intern();
    private static final String getUpLoadingActivity = "com.getup.activity/com.getup.activity.LoadingActivity".intern();
    private static final String maizeClockApp = "com.maize.digitalClock/com.maize.digitalClock.ClockApp".intern();
    private static final String dianxinosAlarmPanelActivity = "com.dianxinos.clock/com.dianxinos.clock.AlarmPanelActivity".intern();
    private static final String alarmClockXtremeFreeActivity = "com.alarmclock.xtreme.free/com.alarmclock.xtreme.free.AlarmClock".intern();
    private static final String alarmClockXtremeActivity = "com.alarmclock.xtreme/com.alarmclock.xtreme.AlarmClock".intern();
    private static final String sleepAlarmClockActivity = "com.urbandroid.sleep/com.urbandroid.sleep.alarmclock.AlarmClock".intern();
    private static final String chromeMainActivity = "com.android.chrome/com.google.android.apps.chrome.Main".intern();
    /**
     * In the short form the class expands against this package, giving
     * com.google.android.apps.chrometophone.HistoryActivity.
     */
    private static final String chromeHistoryActivity = "com.google.android.apps.chrometophone/.HistoryActivity".intern();
    private static final String mttSplashActivity = "com.tencent.mtt/.SplashActivity".intern();
    /**
     * This short form expands to class com.UCMobile.main.UCMobile, the same value spelled out in
     * the public ucMobileMain constant.
     */
    private static final String ucMobileMainShort = "com.UCMobile/.main.UCMobile".intern();
    private static final String ucBrowserHdMainActivity = "com.uc.browser.hd/com.ucweb.activity.MainActivity".intern();
    private static final String ucMobileX86Main = "com.UCMobile.x86/com.UCMobile.main.UCMobile".intern();
    private static final String ucBrowserEnActivity = "com.uc.browser.en/com.uc.browser.ActivityBrowser".intern();
    private static final String ucMobileIntlMain = "com.UCMobile.intl/com.UCMobile.main.UCMobile".intern();
    private static final String firefoxApp = "org.mozilla.firefox/.App".intern();
    private static final String oupengStartActivity = "com.oupeng.browser/com.opera.android.OupengStartActivity".intern();
    private static final String oupengActivity = "com.oupeng.mobile/.OupengActivity".intern();
    private static final String oupengMiniBrowser = "com.oupeng.mini.android/com.opera.mini.android.Browser".intern();
    private static final String operaBetaActivity = "com.opera.browser.beta/com.opera.Opera".intern();
    private static final String operaMiniBrowser = "com.opera.mini.android/.Browser".intern();
    private static final String qihooBrowserActivity = "com.qihoo.padbrowser/.BrowserActivity".intern();
    private static final String baiduBrowserActivity = "com.baidu.browser.apps/.BrowserActivity".intern();
    private static final String mxBrowserActivity = "com.mx.browser/.MxBrowserActivity".intern();
    private static final String cplatformSurfActivity = "com.cplatform.android.cmsurfclient/.SurfManagerActivity".intern();
    private static final String ijinshanSplashActivity = "com.ijinshan.browser/.screen.SplashActivity".intern();
    private static final String sogouBrowserActivity = "sogou.mobile.explorer/.BrowserActivity".intern();
    private static final String dolphinMainActivity = "com.dolphin.browser.xf/mobi.mgeek.TunnyBrowser.MainActivity".intern();
    private static final String tunnyBrowserActivity = "mobi.mgeek.TunnyBrowser/.BrowserActivity".intern();
    private static final String skyfireMainActivity = "com.skyfire.browser/.core.Main".intern();
    private static final String browser2345SplashActivity = "com.browser2345/.SplashActivity".intern();
    private static final String layarActivity = "com.layar/.LayarActivity".intern();
    private static final String yuedongMainActivity = "com.yuedong.browser/.ui.MainActivity".intern();
    private static final String tianTianMiniMainActivity = "com.tiantianmini.android.browser/.ui.main.MainActivity".intern();
    private static final String ieMainActivity = "com.vmihalachi.ie/.Main".intern();
    private static final String rooboWebviewActivity = "com.roboo.explorer/.WebviewActivity".intern();
    private static final String apcMainActivity = "com.apc.browser/.activity.MainActivity".intern();
    private static final String puffinLemonActivity = "com.cloudmosa.puffinFree/.LemonActivity".intern();
    private static final String nqBrowserGuideActivity = "com.ninesky.nqbrowsercn/com.ninesky.browsercommon.GuideActivity".intern();
    private static final String eCalendarMain = "cn.etouch.ecalendar/.ECalendar".intern();
    private static final String eCalendarPadLoadingActivity = "cn.etouch.ecalendar.pad/.LoadingActivity".intern();
    private static final String voiletCalendarSplashActivity = "cn.voilet.soft.android.calendar/.splashActivity".intern();
    private static final String whenCocoLoginActivity = "com.when.coco/.Login".intern();
    /**
     * The same text as calendarUIWelcome, so the same component is added a second time, this time
     * under the "calendar" tag.
     */
    private static final String calendarUIWelcomeSecond = "com.calendar.UI/.UIWelcome".intern();
    private static final String padCalendarMainActivity = "com.PadCalendar.UI/.PadMainActivity".intern();
    private static final String mbappCalendarLogoActivity = "com.mbapp.calendar/.LogoActivity".intern();
    private static final String zdCalendarActivity = "com.zdworks.android.zdcalendar/.ZDCalendarActivity".intern();
    private static final String blueCraneSplashActivity = "cn.bluecrane.calendar/.activity.SplashActivity".intern();
    private static final String iweekWannianliActivity = "me.iweek.wannianli/.WannianliActivity".intern();
    private static final String iweekRiliWelcomeActivity = "me.iweek.rili/.WelcomeActivity".intern();
    private static final String whenWannianliWelcomeActivity = "com.when.wannianli/.WelcomeActivity".intern();
    private static final String lglLaunchActivity = "com.lgl.calendar/.activity.LaunchActivity".intern();
    private static final String weatherCalendarMainActivity = "workstation208.weathercalender/workstation208.weathercalendar.MainActivity"
            .intern();
    /**
     * The class name is the same as the one lglLaunchActivity yields after expansion,
     * com.lgl.calendar.activity.LaunchActivity. The package here is com.jiujiuwannianli, so a
     * lookup tells the two entries apart only by package.
     */
    private static final String jiujiuLaunchActivity = "com.jiujiuwannianli/com.lgl.calendar.activity.LaunchActivity".intern();
    private static final String googleAllInOneCalendarActivity = "com.google.android.calendar/com.android.calendar.AllInOneActivity".intern();
    private static final String youloftSplashActivity = "com.youloft.calendar/.ui.SplashActivity".intern();
    private static final String sanyiCalendarActivity = "com.sanyiwannianli/com.chinsoft.ChineseLunarCalendar.CalendarActivity".intern();
    private static final String cloudCalendarSplashScreen = "com.cloud.calendar/.startup.SplashScreen".intern();
    private static final String zxTimeWidgetMainActivity = "com.zx.widget.time/.MainActivity".intern();
    private static final String crossmoHomeCalendarActivity = "com.crossmo.calendar/.UI.activitys.HomeCalendarActivity".intern();
    private static final String jorteMainActivity = "jp.co.johospace.jorte/.MainActivity".intern();
    private static final String periodCalendarAdActivity = "com.popularapp.periodcalendar/.AdActivity".intern();
    /**
     * The class name is shared with goWidgetWeatherActivity. Only the package, ending in
     * calendarwidget rather than weatherwidget, separates the two entries.
     */
    private static final String goWidgetCalendarActivity = "com.gau.go.launcherex.gowidget.calendarwidget/com.gau.go.launcherex.gowidget.framework.GoWidgetActivity"
            .intern();
    private static final String divinationMainActivity = "com.divination1518/.MainActivity".intern();
    private static final String keenvimCalendarActivity = "com.keenvim.cnCalendar/.ActivityMain".intern();
    private static final String cnCodeNotesListActivity = "cn.code.notes/.ui.NotesListActivity".intern();
    private static final String xiaomiNoteListActivity = "com.xiaomi.notes/.NoteListActivity".intern();
    private static final String csmsWelcomeActivity = "com.csms.activities/.WelcomeActivity".intern();
    private static final String handriteNotebookIndex = "my.handrite/.notebookindex.NotebookIndex".intern();
    private static final String statusNotesActivity = "com.ipaulpro.statusnotes/.StatusNotes".intern();
    private static final String handritePremNotebookIndex = "my.handrite.prem/my.handrite.notebookindex.NotebookIndex".intern();
    private static final String voiceMemoSplashActivity = "com.snda.voicememo/.ui.SplashActivity".intern();
    private static final String colorNoteMainActivity = "com.socialnmobile.dictapps.notepad.color.note/com.socialnmobile.colornote.activity.Main"
            .intern();
    private static final String funinputMemoActivity = "com.funinput.memo/.activity.MemoActivity".intern();
    private static final String fengqiangNotesListActivity = "com.fengqiang.notes/.ui.NotesListActivity".intern();
    private static final String justNoteSplashActivity = "com.justnote/.Splash".intern();
    /**
     * A public, static and non-final list, so any code can replace or edit it after the
     * initializer runs. isComponentMatch iterates it without a null check, so it must hold a list
     * whenever that method is called.
     */
    public static ArrayList<AppEntry> appEntries;
    /**
     * A list of key and value pairs that getLabelForKey searches in insertion order. Like
     * appEntries, it is public and can be replaced, which is why getLabelForKey checks it for
     * null.
     */
    public static ArrayList<ResourcePair> shareChannels;

    static {
        // Third-party activities, each tagged with a category
        appEntries = new ArrayList();
        // Each string contains a slash, so unflattenFromString returns a ComponentName here rather
        // than null. Entries are added in source order, grouped by tag. Eighteen are tagged
        // "weather", sixteen "fm", sixteen "timer", thirty-two "browser", twenty-six "calendar"
        // and eleven "notes", for 119 entries in all.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(miuiWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(goWidgetWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(mojiSplashActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(icoolmeWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(dianxinosWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(metekWelcomeActivity), "weather"));
        // This is the component whose string is shared with calendarUIWelcomeSecond. In this block
        // it is tagged "weather", and it is added again under "calendar" further down.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(calendarUIWelcome), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(omsWeatherApp), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(pandaHomeWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(colormarWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(pmscSplashActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(youbaWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(weatherReportMainActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(easyLifeLaunchActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(androidWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(googleGenieNewsActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(yahooWeatherActivity), "weather"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(hfLogoActivity), "weather"));

        // Sixteen entries follow with the "fm" tag, ending with neffertyMainActivity.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(shamsFmSplashScreen), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ensightRadioStartActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(internetRadioWelcome), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(gongjinPlayerActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(fitRadioActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(audiocnRadioApplication), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(tuneInPlayerActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ifengStartActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(mikersFmUnlockActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(belsmartRadioActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(itingsFlashActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(otiasjRadioSelector), "fm"));
        // After parsing, the package is radiotime.player and the class tunein.player.pro.Activity.
        // A match must supply that class name, not a short dotted one.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(radioTimePlayerActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(qingtingRadioActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ndSkinRadioActivity), "fm"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(neffertyMainActivity), "fm"));

        // Sixteen entries follow with the "timer" tag. The tag is set per add call, not derived
        // from the component, so qqCalendarStartActivity below is grouped here.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(zdClockMainActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(zdPadClockMainActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(sugeunTabManagerActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(qqCalendarStartActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(nextdevAlarmMainActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(alarmLadyAlarmList), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(soTimeTabBarActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(hwwAbuseSelfMainActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(splunchyAlarmsActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(tianTianClockMainTabActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(getUpLoadingActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(maizeClockApp), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(dianxinosAlarmPanelActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(alarmClockXtremeFreeActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(alarmClockXtremeActivity), "timer"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(sleepAlarmClockActivity), "timer"));

        // Thirty-two entries follow with the "browser" tag, from the Chrome main activity through
        // nqBrowserGuideActivity.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(chromeMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(chromeHistoryActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(mttSplashActivity), "browser"));
        // This is the only UC entry whose package is plain com.UCMobile. The HD, x86, English and
        // international variants follow as separate entries, each with its own package.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ucMobileMainShort), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ucBrowserHdMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ucMobileX86Main), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ucBrowserEnActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ucMobileIntlMain), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(firefoxApp), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(oupengStartActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(oupengActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(oupengMiniBrowser), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(operaBetaActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(operaMiniBrowser), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(qihooBrowserActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(baiduBrowserActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(mxBrowserActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(cplatformSurfActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ijinshanSplashActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(sogouBrowserActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(dolphinMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(tunnyBrowserActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(skyfireMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(browser2345SplashActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(layarActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(yuedongMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(tianTianMiniMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(ieMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(rooboWebviewActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(apcMainActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(puffinLemonActivity), "browser"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(nqBrowserGuideActivity), "browser"));

        // Twenty-six entries follow with the "calendar" tag.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(eCalendarMain), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(eCalendarPadLoadingActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(voiletCalendarSplashActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(whenCocoLoginActivity), "calendar"));
        // This repeats the component added under "weather" above, so appEntries holds two entries
        // with equal package and class but different tags.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(calendarUIWelcomeSecond), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(padCalendarMainActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(mbappCalendarLogoActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(zdCalendarActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(blueCraneSplashActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(iweekWannianliActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(iweekRiliWelcomeActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(whenWannianliWelcomeActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(lglLaunchActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(weatherCalendarMainActivity), "calendar"));
        // This entry and the lglLaunchActivity entry above it share a class name. They are
        // distinct only because their packages differ.
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(jiujiuLaunchActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(googleAllInOneCalendarActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(youloftSplashActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(sanyiCalendarActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(cloudCalendarSplashScreen), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(zxTimeWidgetMainActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(crossmoHomeCalendarActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(jorteMainActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(periodCalendarAdActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(goWidgetCalendarActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(divinationMainActivity), "calendar"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(keenvimCalendarActivity), "calendar"));

        // The last group has eleven entries tagged "notes".
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(cnCodeNotesListActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(xiaomiNoteListActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(csmsWelcomeActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(handriteNotebookIndex), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(statusNotesActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(handritePremNotebookIndex), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(voiceMemoSplashActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(colorNoteMainActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(funinputMemoActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(fengqiangNotesListActivity), "notes"));
        appEntries.add(new AppEntry("", ComponentName.unflattenFromString(justNoteSplashActivity), "notes"));

        // The three share channel pairs are added in a fixed order. getLabelForKey returns on the
        // first key that matches, so if two pairs shared a key, the earlier one would win.
        shareChannels = new ArrayList();
        // Keys are compared with String.equals, which is case-sensitive. A lookup has to use
        // exactly the key text given to the pair, with "QQ" and "qq" treated as different strings.
        shareChannels.add(new ResourcePair("QQ", "qq"));
        shareChannels.add(new ResourcePair("weixin", "微信"));
        shareChannels.add(new ResourcePair("weibo", "新浪微博"));
    }

    /**
     * Searches shareChannels for the first pair whose getKey equals key and returns that pair's
     * getValue. It returns null when no pair matches, and this null is also what callers get for a
     * null key or an empty or null list.
     */
    public static String getLabelForKey(final String key) {
        // The null and size checks let a missing or replaced list fall through to the null return
        // instead of throwing. For a null key the loop never runs, since equals would simply
        // return false for every pair anyway.
        if (key != null && shareChannels != null && shareChannels.size() > 0) {
            for (final ResourcePair resourcePair : shareChannels) {
                // Null pairs are skipped. Each pair's getKey must be non-null, because equals is
                // called on that key rather than on the argument.
                if (resourcePair != null && resourcePair.getKey().equals(key)) {
                    // The scan stops at the first match, so later pairs with the same key are
                    // never reached.
                    return resourcePair.getValue();
                }
            }
        }
        // Reached when key is null, when shareChannels is null or empty, or when no pair's key
        // equals key. Callers therefore need to handle a null label.
        return null;
    }

    /**
     * Returns true when some entry in appEntries has a getIntentAction equal to actionName and a
     * component whose package equals caller and whose class equals className. All three
     * comparisons are exact, case-sensitive string equality.
     */
    public static boolean isComponentMatch(String caller, final String className, final String actionName) {
        // Any null argument gives false before the list is touched, so a partial query never
        // matches.
        if (caller == null || className == null || actionName == null) {
            return false;
        }
        // The loop reads the static field directly with no null check, so appEntries must not have
        // been set to null. Order does not change the result, because any one matching entry is
        // enough for true.
        for (final AppEntry appEntry : AppComponents.appEntries) {
            // Entries that are null, or that have a null action, are skipped. The action test
            // comes first, so the component is only examined for entries whose action is
            // actionName.
            if (appEntry != null && appEntry.getIntentAction() != null && appEntry.getIntentAction().equals(actionName)) {
                // The component comes from unflattenFromString in the initializer. Entries added
                // from outside this class could carry null, which the next line checks before use.
                final ComponentName appComponent = appEntry.getComponentName();
                // The class compared is the expanded full name. For
                // "com.moji.mjweather/.CSplashScreen", caller must be com.moji.mjweather and
                // className must be com.moji.mjweather.CSplashScreen. Passing ".CSplashScreen" or
                // only the simple name gives false.
                if (appComponent != null && appComponent.getPackageName().equals(caller) && appComponent.getClassName().equals(className)) {
                    // The method returns on the first entry that matches all three fields. The
                    // components listed twice under different tags can only be told apart by their
                    // actions.
                    return true;
                }
            }
        }
        // Reached when no entry matches all three fields, including when appEntries is empty.
        return false;
    }
}
