/*
 * Resolves UI image file names to paths under SystemPath.IMAGE and keeps one static cache of
 * loaded images, keyed by that full path, together with a running byte estimate of what was
 * stored. init turns the name lists into lookup sets according to the current screen format.
 * setTemplate turns TEMPLATE_IMAGES into a map from base names to template-specific names and
 * empties the cache. Both feed convertImageName, so they must run before images are requested if
 * their variants are wanted. Each non-empty request is lowercased and then converted in three
 * steps: a screen-format suffix, then a template substitution, then .png becomes .gif outside the
 * embedded runtimes. getCacheImage and preLoadImage load through FileAccess and store the result;
 * getImage only reads the cache and, on a miss, loads without storing; removeAll flushes and
 * empties everything.
 */
package rallavex.control;

import java.awt.Component;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemPath;
import rallavex.constants.SystemSetting;
import rallavex.constants.SystemType;
import rallavex.util.FileAccess;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

public class ImageManager {
    /**
     * Running estimate, in bytes, of the images stored by getCacheImage. Each stored image adds
     * width × height × IMAGE_DEPTH as reported at load time. Only removeAll resets it to zero, and
     * nothing in this class ever subtracts from it.
     */
    private static long ms_currentImageCache = 0;
    /**
     * 15 × 1024 × 1024 works out to 15,728,640 bytes.
     */
    private static final long MAX_IMAGE_CACHE_SIZE = 15 * 1024 * 1024;
    

    private static final boolean DEBUG_OUTPUT = false;   
    /**
     * Bytes assumed per pixel when the cache size is estimated. For example, a 100 × 40 image adds
     * 100 × 40 × 4 = 16,000 to ms_currentImageCache.
     */
    private static final int IMAGE_DEPTH = 4;   

    /**
     * Loaded images keyed by SystemPath.IMAGE plus the converted lowercase name. The same logical
     * image therefore sits under a different key for each screen format or template that alters
     * its name. getCacheImage writes entries and getImage only reads them.
     */
    private static Hashtable ms_hashImages = new PHashtable();
    /**
     * Used as a set: the stored values are never read, only whether get returns non-null. Holds
     * the names that take the current format's suffix when the reduced UI size is off. init
     * rebuilds it from the list chosen for the current format.
     */
    private static Hashtable ms_hashScreenFormatSwapImages = new PHashtable(); 
    /**
     * Maps a base name with .png, such as "back.png", to its template-specific name. It is empty
     * when no template is set, and getCorrectTemplateImage then changes nothing.
     */
    private static Hashtable ms_hashTemplateImages = new PHashtable(); 
    /**
     * Set built from SCREEN_SWAP_720P_IMAGES for every format. In the reduced-UI and format-4
     * paths, any name missing from it falls back to its unchanged name.
     */
    private static Hashtable ms_hashScreenFormatSwapImages720p = new PHashtable();
    /**
     * Set built from SCREEN_SWAP_16X10_IMAGES. For Reagan images it decides between format 9's
     * text and the format-6 fallback.
     */
    private static Hashtable ms_hashScreenFormatSwapImages16x10 = new PHashtable();
    /**
     * Set built from SCREEN_SWAP_10X7_IMAGES for every format, independent of the list chosen for
     * ms_hashScreenFormatSwapImages.
     */
    private static Hashtable ms_hashScreenFormatSwapImages10x7 = new PHashtable();
    /**
     * Set built from IKE_VIDEOSCREEN_IMAGES. It is checked only under the reduced UI size when the
     * system type is neither 21 nor 23.
     */
    private static Hashtable ms_hashScreenFormatSwapImagesIke = new PHashtable();
    /**
     * Set built from REAGAN_VIDEOSCREEN_IMAGES. It is checked only under the reduced UI size when
     * the system type is 21 or 23.
     */
    private static Hashtable ms_hashScreenFormatSwapImagesReagan = new PHashtable();
        
    private static String[] ms_preLoadImageList = {
    	"cameraselection_mainlg.png", "camselbg_topleft.png", "cameraselection_doclg.png",
    	"cameraselection_vcrlg.png", "directory.png", "camselbg_right.png",
    	"callhistory.png", "encryption.png", "camselbg_top.png", "camsel_focus.png",
    	"camselbg_bottomright.png",	"makeacall_systeminfo_focus.png", "makeacall_systeminfo_nofocus.png",
    	"dnd_inactive_focus.png", "makeacall_numberfield.png",
    	"makeacall_navimagefocus.png", "camselbg_bottomleft.png", "mute.png",
    	"navigation_nofocus.png", "navigation_focus.png", "dnd_inactive_nofocus.png",
    	"camselbg_left.png", "onvideolaptop.png",
    	"camsel_spheres06_focus.png", "camsel_spheres05_focus.png", "camsel_spheres04_focus.png",
    	"camsel_spheres03_focus.png", "camsel_spheres02_focus.png", "camsel_spheres01_focus.png",
        "message_focus.png",  "message_nofocus.png", "vidscreen_pipframe.png",
        "camselbg_middle.png", "camsel_nofocus.png", "camselbg_bottom.png", "preset_stored.png",
        "configbackground.png", "camselbg_topright.png", "makeacall_pipframe.png",
    	"makeacall_navimagenofocus.png", "camsel_spheres06_nofocus.png", "camsel_spheres05_nofocus.png",
    	"camsel_spheres04_nofocus.png", "camsel_spheres03_nofocus.png", "camsel_spheres02_nofocus.png",
    	"camsel_spheres01_nofocus.png",
        "camera.png", "media.png", "phonecalls.png",
        "video.png", "encryption.png", "encryption_off.png",
        "onvideostreaming.png", "nearcamera.png", "farcamera.png",
        "eventbarbottom.png", "pacbackground.png", "minibar.png",
        "makeacall_bg_callfields.png", "makeacall_bg_dirmultipoint.png", "makeacall_bg_nofields.png",
    	"buddylistcall_focus.png", "buddylistcall_nofocus.png"
    };
    
    private static String[] ms_preLoadImageList2 = {
        "makeacall_bg_callfields.png", "configbackground.png", "makeacall_bg_dirmultipoint.png",
        "makeacall_bg_nofields.png", "makeacall_navimagefocus.png", "makeacall_navimagenofocus.png",
		"navigation_focus.png", "navigation_nofocus.png", "makeacall_numberfield.png",
		"makeacall_numberfield_ext.png", "makeacall_systeminfo_focus.png", "makeacall_systeminfo_nofocus.png",
		"eventbarbottom.png", "eventbartop.png", "feetdownbar.png", "feetdownbartop.png", "feetdownbar2.png",
		"feetdownbar2_top.png",	"call.png", "message_focus.png", "message_nofocus.png", "dnd_active_focus.png",
		"dnd_active_nofocus.png", "dnd_inactive_focus.png", "dnd_inactive_nofocus.png", "morearrow_down.png",
		"morearrow_up.png", "directory.png", "alphatab_focus.png", "alphatab_nofocus.png", "directory_options.png",
		"category.png", "directoryarrow_down.png", "directoryarrow_up.png", "action_lg_focus.png",
		"action_lg_nofocus.png", "action_md_focus.png", "action_md_nofocus.png", "action_sm_focus.png",
		"action_sm_nofocus.png", "next.png", "next_focus.png", "back.png", "back_focus.png", "checkboxfalse.png",
		"checkboxfalseselected.png", "checkboxtrue0.png", "checkboxtrue1.png", "checkboxtrue2.png", "checkboxtrue3.png", "checkboxtrue4.png",
		"checkboxtrue.png", "checkboxtrueselected.png", "mute.png", "camera.png", "camerafar.png", "media.png", "analogphone.png",
		"video.png", "encryption.png", "encryption_off.png", "my_logo.png", "polycomlogo.png"
    };
    
    /**
     * Names that preLoadImage loads into an empty cache. Each one goes through getCacheImage, so
     * the keys actually stored are converted full paths rather than these literals.
     */
    private static String[] ms_preLoadImageList3 = {
		"accountvalidation.png",
		"action_focus_tp_md.png",
		"action_lg_focus.png",
		"action_lg_nofocus.png",
		"action_md_focus.png",
		"action_md_nofocus.png",
		"action_nofocus_tp_md.png",
		"action_sm_focus.png",
		"action_sm_nofocus.png",
		"add.png",
		"addcall.png",
		"addvideocal.png",
		"addvideocall.png",
		"adminpassword.png",
		"adminsetup.png",
		"alphatab_focus.png",
		"alphatab_nofocus.png",
		"analogphone.png",
		"audio0.png",
		"audio1.png",
		"audio2.png",
		"audio3.png",
		"audio4.png",
		"audio5.png",
		"audioboth0.png",
		"audioboth1.png",
		"audioboth2.png",
		"audioboth3.png",
		"audioboth4.png",
		"audioboth5.png",
		"audioboth.png",
		"audiodiagnostics.png",
		"audioleft0.png",
		"audioleft1.png",
		"audioleft2.png",
		"audioleft3.png",
		"audioleft4.png",
		"audioleft5.png",
		"audiometer.png",
		"audiomute.png",
		"audiosettings.png",
		"audiotracking.png",
		"back.png",
		"back_focus.png",
		"back_tp_md.png",
		"briadvanceddialing.png",
		"brinetwork.png",
		"broadcastmodesetup.png",
		"buddylist_bg.png",
		"buddylist_bottom.png",
		"buddylistcall_focus.png",
		"buddylistcall_nofocus.png",
		"calendar.png",
		"calendarback_focus.png",
		"calendarback_nofocus.png",
		"calendar_focus.png",
		"calendarnext_focus.png",
		"calendarnext_nofocus.png",
		"calendar_nofocus.png",
		"calendar_stored.png",
		"call.png",
		"calladmin.png",
		"calladministrator.png",
		"calldiagnostics.png",
		"callfeatureh323.png",
		"callfeaturesh323.png",
		"callfeaturessip.png",
		"callforwardh323.png",
		"callforwardsip.png",
		"callhistory.png",
		"calloptions.png",
		"callpreference.png",
		"callquality.png",
		"callsettings.png",
		"callstatistics.png",
		"callstatus.png",
		"callsummary.png",
		"call_tp_md.png",
		"camera.png",
		"camerafar.png",
		"camerafartrackpreset1.png",
		"camerafartrackpreset2.png",
		"camerafartrackpreset3.png",
		"camerafartrackpreset4.png",
		"camerafartrackpreset5.png",
		"camerafartrack1.png",
		"camerafartrack2.png",
		"camerafartrack3.png",
		"camerafartrack4.png",
		"camerafartrack5.png",
		"cameraneartrackpreset1.png",
		"cameraneartrackpreset2.png",
		"cameraneartrackpreset3.png",
		"cameraneartrackpreset4.png",
		"cameraneartrackpreset5.png",
		"cameraneartrack1.png",
		"cameraneartrack2.png",
		"cameraneartrack3.png",
		"cameraneartrack4.png",
		"cameraneartrack5.png",
		"cameras.png",
		"cameraselection_aux1lg.png",
		"cameraselection_aux1sm.png",
		"cameraselection_doclg.png",
		"cameraselection_docsm.png",
		"cameraselection_dvdlg.png",
		"cameraselection_dvdsm.png",
		"cameraselection_edlaptoplg.png",
		"cameraselection_edlaptopsm.png",
		"cameraselection_edstudentlg.png",
		"cameraselection_edstudentsm.png",
		"cameraselection_edteacherlg.png",
		"cameraselection_edteachersm.png",
		"cameraselection_farptzlg.png",
		"cameraselection_farptzsm.png",
		"cameraselection_legjudgelg.png",
		"cameraselection_legjudgesm.png",
		"cameraselection_legprisonerlg.png",
		"cameraselection_legprisonersm.png",
		"cameraselection_legscaleslg.png",
		"cameraselection_legscalessm.png",
		"cameraselection_mainlg.png",
		"cameraselection_mainsm.png",
		"cameraselection_manassemblylg.png",
		"cameraselection_manassemblysm.png",
		"cameraselection_mancircuitboardlg.png",
		"cameraselection_mancircuitboardsm.png",
		"cameraselection_meddoctorlg.png",
		"cameraselection_meddoctorsm.png",
		"cameraselection_medpatientlg.png",
		"cameraselection_medpatientsm.png",
		"cameraselection_medstethoscopelg.png",
		"cameraselection_medstethoscopesm.png",
		"cameraselection_medxraylg.png",
		"cameraselection_medxraysm.png",
		"cameraselection_nearptzlg.png",
		"cameraselection_nearptzsm.png",
		"cameraselection_off.png",
		"cameraselection_vcrlg.png",
		"cameraselection_vcrsm.png",
		"cameraselection_whiteboardlg.png",
		"cameraselection_whiteboardsm.png",
		"camselbg_bottom.png",
		"camselbg_bottomleft.png",
		"camselbg_bottomright.png",
		"camselbg_left.png",
		"camselbg_middle.png",
		"camselbg_top.png",
		"camselbg_topleft.png",
		"camselbg_topright.png",
		"camsel_focus.png",
		"camsel_nofocus.png",
		"camsel_spheres01_focus.png",
		"camsel_spheres01_nofocus.png",
		"camsel_spheres02_focus.png",
		"camsel_spheres02_nofocus.png",
		"camsel_spheres03_focus.png",
		"camsel_spheres03_nofocus.png",
		"camsel_spheres04_focus.png",
		"camsel_spheres04_nofocus.png",
		"camsel_spheres05_focus.png",
		"camsel_spheres05_nofocus.png",
		"camsel_spheres06_focus.png",
		"camsel_spheres06_nofocus.png",
		"cam_tp_md.png",
		"category.png",
		"categorylist.png",
		"checkboxfalse.png",
		"checkboxfalseselected.png",
		"checkboxtrue0_.png",
		"checkboxtrue1.png",
		"checkboxtrue2.png",
		"checkboxtrue3.png",
		"checkboxtrue.png",
		"checkboxtrueselected.png",
		"colorbar.png",
		"colorbartestgo.png",
		"configbackground.png",
		"cpfill_nonetwork.png",
		"cpfill_nonetworkleg.png",
		"cpfill_sm0.png",
		"cpfill_sm0legend.png",
		"cpfill_sm1.png",
		"cpfill_sm1legend.png",
		"cpfill_sm2.png",
		"cpfill_sm2legend.png",
		"cpfill_sm3.png",
		"cpfill_sm3legend.png",
		"cpfill_sm4.png",
		"cpfill_sm4legend.png",
		"delete.png",
		"diagnostics.png",
		"dialingspeeds.png",
		"directory.png",
		"directory_options.png",
		"directorylist.png",
		"directoryserver_lcs.png",
		"directoryserver_nortel.png",
		"directoryservices.png",
		"dir-registered-generic-off_focus.png",
		"dir-registered-generic-off_nofocus.png",
		"dir-registered-generic-on_focus.png",
		"dir-registered-generic-on_nofocus.png",
		"dir-registered-lcs-off_focus.png",
		"dir-registered-lcs-off_nofocus.png",
		"dir-registered-lcs-on_focus.png",
		"dir-registered-lcs-on_nofocus.png",
		"dir-registered-nortel-off_focus.png",
		"dir-registered-nortel-off_nofocus.png",
		"dir-registered-nortel-on_focus.png",
		"dir-registered-nortel-on_nofocus.png",
		"dir-registered-plcm-off_focus.png",
		"dir-registered-plcm-off_nofocus.png",
		"dir-registered-plcm-on_focus.png",
		"dir-registered-plcm-on_nofocus.png",
		"dir-registered-yahoo-off_focus.png",
		"dir-registered-yahoo-off_nofocus.png",
		"dir-registered-yahoo-on_focus.png",
		"dir-registered-yahoo-on_nofocus.png",
		"dir-status-alert.png",
		"dir-status-busy.png",
		"dir-status-offline.png",
		"dir-status-online.png",
		"dnd_active_focus.png",
		"dnd_active_nofocus.png",
		"dnd_inactive_focus.png",
		"dnd_inactive_nofocus.png",
		"edit.png",
		"encryption.png",
		"encryption_off.png",
		"eventbarbottom.png",
		"eventbartop.png",
		"exit_tp_md.png",
		"farcamera.png",
		"far_tp_md.png",
		"feetdownbar2.png",
		"feetdownbar2_top.png",
		"feetdownbar.png",
		"feetdownbartop.png",
		"firewall.png",
		"gatewaykeeper.png",
		"gatewaynumber.png",
		"gatewaysetup.png",
		"generalsetup.png",
		"globaladdress.png",
		"globaladdressdialingrules.png",
		"globaladdressprivatenet.png",
		"globalmanagersurls.png",
		"globalservices.png",
		"gmsinfo.png",
		"graphics.png",
		"group.png",
		"hangup.png",
		"hangupspeakerphone.png",
		"hangup_tp_md.png",
		"hangupvideocall.png",
		"home.png",
		"home_tp_md.png",
		"ipnetwork.png",
		"ipsetup.png",
		"invisible.png",
		"key_alt_focus.png",
		"key_alt_nofocus.png",
		"key_backspace_focus.png",
		"key_backspace_nofocus.png",
		"keyboard_frame.png",
		"key_caps_focus.png",
		"key_caps_nofocus.png",
		"key_cell_focus.png",
		"key_cell_nofocus.png",
		"key_enter_focus.png",
		"key_enter_nofocus.png",
		"key_focus.png",
		"key_leftarrow_focus.png",
		"key_leftarrow_nofocus.png",
		"key_lowercase_focus.png",
		"key_lowercase_nofocus.png",
		"key_nofocus.png",
		"key_rightarrow_focus.png",
		"key_rightarrow_nofocus.png",
		"key_shift_focus.png",
		"key_shift_nofocus.png",
		"key_space_focus.png",
		"key_space_nofocus.png",
		"language.png",
		"lansettings.png",
		"ledlit.png",
		"lednotlit.png",
		"location.png",
		"makeacall_bg_callfields.png",
		"makeacall_bg_dirmultipoint.png",
		"makeacall_bg_nofields.png",
		"makeacall_navimagefocus.png",
		"makeacall_navimagenofocus.png",
		"makeacall_numberfield.png",
		"makeacall_numberfield_callquality_ne.png",
		"makeacall_numberfield_callquality.png",
		"makeacall_numberfield_extension.png",
		"makeacall_numberfield_2x.png",
		"makeacall_numberfield_2x_callquality.png",
		"makeacall_systeminfo_focus.png",
		"makeacall_systeminfo_nofocus.png",
		"media.png",
		"message_focus.png",
		"message_nofocus.png",
		"messagepad.png",
		"messagepad_lg.png",
		"messagepad_sm.png",
		"messagepad_tp_md.png",
		"messagepad_tp_sd.png",
		"messagepad_focus_left.png",
		"messagepad_focus_middle.png",
		"messagepad_focus_right.png",
		"messagepad_nofocus_left.png",
		"messagepad_nofocus_middle.png",
		"messagepad_nofocus_right.png",
		"micidentity.png",
		"micswop1.png",
		"micswop2.png",
		"monitors.png",
		"morearrow_down.png",
		"morearrow_up.png",
		"multipoint.png",
		"multipointsetup.png",
		"multipointsetupauto.png",
		"multipointsetupdiscussion.png",
		"multipointsetupfullscreen.png",
		"multipointsetuppresentation.png",
		"mute.png",
		"mute_tp_md.png",
		"my_logo.png",
		"navigation_focus.png",
		"navigation_nofocus.png",
		"nearcamera.png",
		"nearendloop.png",
		"near_tp_md.png",
		"networkdiagnostics.png",
		"networkselection.png",
		"new.png",
		"newcallscheduler.png",
		"next.png",
		"next_focus.png",
		"no.png",
		"onscreenkeypad.png",
		"onvideolaptop.png",
		"onvideomute.png",
		"oobdirectoryservices.png",
		"oobglobe.png",
		"oobl_arabic_focus.png",
		"oobl_arabic_nofocus.png",
		"oobl_chinesesimplified_focus.png",
		"oobl_chinesesimplified_nofocus.png",
		"oobl_chinesetraditional_focus.png",
		"oobl_chinesetraditional_nofocus.png",
		"oobl_deutsche_focus.png",
		"oobl_deutsche_nofocus.png",
		"oobl_englishamerican_focus.png",
		"oobl_englishamerican_nofocus.png",
		"oobl_englishbritish_focus.png",
		"oobl_englishbritish_nofocus.png",
		"oobl_espanol_focus.png",
		"oobl_espanol_nofocus.png",
		"oobl_francais_focus.png",
		"oobl_francais_nofocus.png",
		"oobl_hungarian_focus.png",
		"oobl_hungarian_nofocus.png",
		"oobl_italiano_focus.png",
		"oobl_italiano_nofocus.png",
		"oobl_japanese_focus.png",
		"oobl_japanese_nofocus.png",
		"oobl_korean_focus.png",
		"oobl_korean_nofocus.png",
		"oobl_norwegian_focus.png",
		"oobl_norwegian_nofocus.png",
		"oobl_polski_focus.png",
		"oobl_polski_nofocus.png",
		"oobl_portuguese_focus.png",
		"oobl_portuguese_nofocus.png",
		"oobl_russian_focus.png",
		"oobl_russian_nofocus.png",
		"options.png",
		"optionkey_disabled.png",
		"optionkey_enabled.png",
		"pacbackground.png",
		"phone.png",
		"ping.png",
		"pipswap.png",
		"pinggo.png",
		"pip_tp_md.png",
		"polycomlogo.png",
		"preset_empty.png",
		"preset_stored.png",
		"preset_stored_far.png",
		"presets_tp_md.png",
		"pri.png",
		"prinetworkslot1.png",
		"prinetworkslot2.png",
		"pristatus.png",
		"qos.png",
		"registration.png",
		"resetsystem.png",
		"resetsystemgo.png",
		"rs232.png",
		"save.png",
		"save_focus.png",
		"save_nofocus.png",
		"scheduler.png",
		"security.png",
		"sites.png",
		"siteslist.png",
		"snmp.png",
		"sourceiconbg.png",
		"speakertestgo.png",
		"speeddial.png",
		"spfill_0.png",
		"spfill_1.png",
		"splash.png",
		"start.png",
		"statistics.png",
		"stayinacall.png",
		"streaming.png",
		"streamingstop.png",
		"system.png",
		"systemdefault.png",
		"systemname.png",
		"systemsettings.png",
		"systemstatus.png",
		"tcpip.png",
		"time.png",
		"traceroute.png",
		"userresponsemessage.png",
		"usersettings.png",
		"usingtheremote.png",
		"utilities.png",
		"v35449network.png",
		"v35449networkslot1.png",
		"v35449networkslot2.png",
		"v35.png",
		"v35signal.png",
		"vcr.png",
		"vgaadjust.png",
		"vgainput.png",
		"vgaphase.png",
		"vgashiftdown-icon.png",
		"vgashifth.png",
		"vgashiftleft-icon.png",
		"vgashiftright-icon.png",
		"vgashiftup-icon.png",
		"vgashiftv.png",
		"video.png",
		"videoandcamera.png",
		"videodiagnostics.png",
		"videonetwork.png",
		"vidscreen_dialingpad.png",
		"vidscreen_pipframe.png",
		"viewcallscheduler.png",
		"volume_dot.png",
		"volume_down.png",
		"volume_frame.png",
		"volume_line.png",
		"volume_tp_md.png",
		"volume_up.png",
		"weatherman.png",
		"welcome.png",
    };

	/**
	 * Names that, under the reduced UI size outside system types 21 and 23, take format 6's text
	 * at screen formats 6 and 4. They get that text only when they also appear in
	 * SCREEN_SWAP_720P_IMAGES and otherwise keep their plain name.
	 */
	static final String[] IKE_VIDEOSCREEN_IMAGES = {
	    "eventbarbottom.png", "eventbartop.png", "mute.png", "camera.png", "media.png", "analogphone.png",
	    "video.png", "encryption.png", "encryption_off.png", "cameraneartrackpreset2.png", "cameraneartrackpreset4.png",
	    "camerafartrackpreset2.png", "camerafartrackpreset4.png", "camerafar.png", "feetdownbar.png",
	    "feetdownbartop.png", "onvideomute.png", "feetdownbar2.png", "feetdownbar3_top.png", "sourceiconbg.png",
	    "camsel_spheres01_focus.png", "camsel_spheres01_nofocus.png", "camsel_spheres02_focus.png", "camsel_spheres02_nofocus.png",
	    "camsel_spheres03_focus.png", "camsel_spheres03_nofocus.png", "camsel_spheres04_focus.png", "camsel_spheres04_nofocus.png",
	    "camsel_spheres05_focus.png", "camsel_spheres05_nofocus.png", "camsel_spheres06_focus.png", "camsel_spheres06_nofocus.png",
	    "camselbg_bottom.png", "camselbg_bottomleft.png", "camselbg_bottomright.png", "camselbg_left.png", "camselbg_middle.png",
	    "camselbg_top.png", "camselbg_topleft.png", "camselbg_topright.png", "camsel_focus.png", "camsel_nofocus.png", "preset_stored.png",
	    "preset_empty.png", "messagepad_sm.png"
	};

	/**
	 * Holds the same names as IKE_VIDEOSCREEN_IMAGES, but is read only for system types 21 and 23.
	 * Membership in the 16x10 and 720p sets then picks format 9's text, format 6's text, or no
	 * change.
	 */
	static final String[] REAGAN_VIDEOSCREEN_IMAGES = {
			"eventbarbottom.png", "eventbartop.png", "mute.png", "camera.png", "media.png", "analogphone.png",
			"video.png", "encryption.png", "encryption_off.png", "cameraneartrackpreset2.png", "cameraneartrackpreset4.png",
			"camerafartrackpreset2.png", "camerafartrackpreset4.png", "camerafar.png", "feetdownbar.png",
			"feetdownbartop.png", "onvideomute.png", "feetdownbar2.png", "feetdownbar3_top.png", "sourceiconbg.png",
			"camsel_spheres01_focus.png", "camsel_spheres01_nofocus.png", "camsel_spheres02_focus.png", "camsel_spheres02_nofocus.png",
			"camsel_spheres03_focus.png", "camsel_spheres03_nofocus.png", "camsel_spheres04_focus.png", "camsel_spheres04_nofocus.png",
			"camsel_spheres05_focus.png", "camsel_spheres05_nofocus.png", "camsel_spheres06_focus.png", "camsel_spheres06_nofocus.png",
			"camselbg_bottom.png", "camselbg_bottomleft.png", "camselbg_bottomright.png", "camselbg_left.png", "camselbg_middle.png",
			"camselbg_top.png", "camselbg_topleft.png", "camselbg_topright.png", "camsel_focus.png", "camsel_nofocus.png", "preset_stored.png",
			"preset_empty.png", "messagepad_sm.png"
	};

	/**
	 * Default list for ms_hashScreenFormatSwapImages when the current format is none of 3, 4, 5 or
	 * 6.
	 */
	static final String[] SCREEN_SWAP_IMAGES = {
		"calendar_focus.png", "calendar_nofocus.png", "calendarbg.png", "categorylist.png", "configbackground.png",
		"directorylist.png", "eventbarbottom.png", "eventbartop.png", "feetdownbar.png", "feetdownbar2_top.png",
		"feetdownbar2.png", "feetdownbartop.png", "makeacall_pipframe.png", "oob_frame.png", "oobglobe.png",
		"pipframe.png", "siteslist.png", "vidscreen_pipframe.png", "pacbackground.png", "makeacall_bg_callfields.png",
		"makeacall_bg_dirmultipoint.png", "makeacall_bg_nofields.png"
	};

	/**
	 * Swap list that init selects for screen format 3.
	 */
	static final String[] SCREEN_SWAP_8X6_IMAGES = {
		"alphatab_focus.png", "alphatab_nofocus.png", "buddylist_bg.png", "categorylist.png", "configbackground.png",
		"directorylist.png", "eventbarbottom.png", "eventbartop.png", "feetdownbar.png", "messagepad.png",
		"pacbackground.png"
	};

	/**
	 * Swap list that init selects for formats 4 and 5; it is also loaded into
	 * ms_hashScreenFormatSwapImages10x7. Repeated names such as "categorylist.png" collapse into
	 * one entry because put only overwrites.
	 */
	static final String[] SCREEN_SWAP_10X7_IMAGES = {
		"call.png", "globalmanagersurls.png", "gmsinfo.png", "hangupspeakerphone_.png", "hangupvideocall.png",
		"hangup.png", "home.png", "ipnetwork.png", "ipsetup.png", "language.png", "lansettings_.png", "location.png",
		"monitors.png", "multipoint.png", "nearendloop.png", "networkdiagnostics.png", "networkselection.png",
		"newcallscheduler.png", "oobdirectoryservices.png", "options.png", "ping.png", "prinetworkslot1.png",
		"prinetworkslot2.png", "pristatus.png", "pri.png", "qos.png", "registration.png", "resetsystem.png",
		"rs232.png", "scheduler.png", "security.png", "sites.png", "snmp.png", "speeddial.png", "statistics.png",
		"stayinacal.png", "streamingstop.png", "streaming.png", "systemdefault.png", "systemname.png",
		"systemsettings.png", "systemstatus.png", "system.png", "tcpip.png", "time.png", "traceroute.png",
		"userresponsemessage.png", "usersettings.png", "usingtheremote.png", "utilities.png",
		"v35449networkslot1.png", "v35449networkslot2.png", "v35449network.png", "v35signal.png", "v35.png",
		"vcr.png", "vgaadjust.png", "videodiagnostics.png", "videonetwork.png", "viewcallscheduler.png",
		"weatherman.png", "welcome.png", "alphatab_focus.png", "alphatab_nofocus.png", "buddylist_bg.png",
		"buddylist_bottom.png", "buddylistcall_focus.png", "buddylistcall_nofocus.png", "calendar_nofocus.png",
		"categorylist.png", "configbackground.png", "directorylist.png", "dir-registered-generic-off_focus.png",
		"dir-registered-generic-off_nofocus.png", "dir-registered-generic-on_focus.png",
		"dir-registered-generic-on_nofocus.png", "dir-registered-lcs-off_focus.png",
		"dir-registered-lcs-off_nofocus.png", "dir-registered-lcs-on_focus.png", "dir-registered-lcs-on_nofocus.png",
		"dir-registered-nortel-off_focus.png", "dir-registered-nortel-off_nofocus.png",
		"dir-registered-nortel-on_focus.png", "dir-registered-nortel-on_nofocus.png",
		"dir-registered-plcm-off_focus.png", "dir-registered-plcm-off_nofocus.png", "dir-registered-plcm-on_focus.png",
		"dir-registered-plcm-on_nofocus.png", "dir-registered-yahoo-off_focus.png",
		"dir-registered-yahoo-off_nofocus.png", "dir-registered-yahoo-on_focus.png",
		"dir-registered-yahoo-on_nofocus.png", "dir-status-alert.png", "dir-status-busy.png",
		"dir-status-offline.png", "dir-status-online.png", "dnd_active_focus.png", "dnd_active_nofocus.png",
		"dnd_inactive_focus.png", "dnd_inactive_nofocus.png", "eventbarbottom.png", "eventbartop.png",
		"feetdownbar.png", "feetdownbar2_top.png", "feetdownbar2.png", "feetdownbartop.png",
		"makeacall_bg_callfields.png", "makeacall_bg_dirmultipoint.png", "makeacall_bg_nofields.png",
		"makeacall_numberfield.png", "makeacall_numberfield_callquality_ne.png",
		"makeacall_numberfield_callquality.png", "makeacall_numberfield_ext.png", "makeacall_numberfield_extension.png",
		"makeacall_numberfield_2x.png", "makeacall_numberfield_2x_callquality.png",
		"makeacall_systeminfo_focus.png", "makeacall_systeminfo_nofocus.png", "message_focus.png",
		"message_nofocus.png", "messagepad.png", "oobglobe.png", "pacbackground.png", "pipframe.png",
		"save_focus.png", "save_nofocus.png", "siteslist.png", "vidscreen_pipframe.png", "vgaphase-icon.png",
		"no.png", "ok.png"
	};

	/**
	 * Swap list for format 6, and the contents of the 720p set that gates every format-6 suffix
	 * elsewhere. The repeated "makeacall_numberfield_callquality.png" collapses to one entry.
	 */
	static final String[] SCREEN_SWAP_720P_IMAGES = {
	    "accountvalidation.png", "action_focus_tp_md.png", "action_lg_focus.png", "action_lg_nofocus.png", "action_md_focus.png",
	    "action_md_nofocus.png", "action_nofocus_tp_md.png", "action_sm_focus.png", "action_sm_nofocus.png", "add.png",
	    "addcall.png", "addvideocal.png", "addvideocall.png", "adminpassword.png", "adminsetup.png", "alphatab_focus.png",
	    "alphatab_nofocus.png", "analogphone.png", "audio0.png", "audio1.png", "audio2.png", "audio3.png",
	    "audio4.png", "audio5.png", "audioboth0.png", "audioboth1.png", "audioboth2.png", "audioboth3.png",
	    "audioboth4.png", "audioboth5.png", "audioboth.png", "audiodiagnostics.png", "audioleft0.png",
	    "audioleft1.png", "audioleft2.png", "audioleft3.png", "audioleft4.png", "audioleft5.png", "audiometer.png",
	    "audiomute.png", "audiosettings.png", "audiotracking.png", "back.png", "back_focus.png", "back_tp_md.png",
	    "briadvanceddialing.png", "brinetwork.png", "broadcastmodesetup.png", "buddylist_bg.png",
	    "buddylist_bottom.png", "buddylistcall_focus.png", "buddylistcall_nofocus.png", "calendar.png",
	    "calendarback_focus.png", "calendarback_nofocus.png", "calendar_focus.png", "calendarnext_focus.png",
	    "calendarnext_nofocus.png", "calendar_nofocus.png", "calendar_stored.png", "call.png", "calladmin.png",
	    "calladministrator.png", "calldiagnostics.png", "callfeatureh323.png", "callfeaturesh323.png",
	    "callfeaturessip.png", "callforwardh323.png", "callforwardsip.png", "callhistory.png", "calloptions.png",
	    "callpreference.png", "callquality.png", "callsettings.png", "callstatistics.png", "callstatus.png",
	    "callsummary.png", "call_tp_md.png", "camera.png", "camerafar.png", "camerafartrackpreset1.png",
	    "camerafartrackpreset2.png", "camerafartrackpreset3.png", "camerafartrackpreset4.png",
	    "camerafartrackpreset5.png", "camerafartrack1.png", "camerafartrack2.png", "camerafartrack3.png",
	    "camerafartrack4.png", "camerafartrack5.png", "cameraneartrackpreset1.png", "cameraneartrackpreset2.png",
	    "cameraneartrackpreset3.png", "cameraneartrackpreset4.png", "cameraneartrackpreset5.png",
	    "cameraneartrack1.png", "cameraneartrack2.png", "cameraneartrack3.png", "cameraneartrack4.png",
	    "cameraneartrack5.png", "cameras.png", "cameraselection_aux1lg.png", "cameraselection_aux1sm.png",
	    "cameraselection_doclg.png", "cameraselection_docsm.png", "cameraselection_dvdlg.png",
	    "cameraselection_dvdsm.png", "cameraselection_edlaptoplg.png", "cameraselection_edlaptopsm.png",
	    "cameraselection_edstudentlg.png", "cameraselection_edstudentsm.png", "cameraselection_edteacherlg.png",
	    "cameraselection_edteachersm.png", "cameraselection_farptzlg.png", "cameraselection_farptzsm.png",
	    "cameraselection_legjudgelg.png", "cameraselection_legjudgesm.png", "cameraselection_legprisonerlg.png",
	    "cameraselection_legprisonersm.png", "cameraselection_legscaleslg.png", "cameraselection_legscalessm.png",
	    "cameraselection_mainlg.png", "cameraselection_mainsm.png", "cameraselection_manassemblylg.png",
	    "cameraselection_manassemblysm.png", "cameraselection_mancircuitboardlg.png",
	    "cameraselection_mancircuitboardsm.png", "cameraselection_meddoctorlg.png",
	    "cameraselection_meddoctorsm.png", "cameraselection_medpatientlg.png", "cameraselection_medpatientsm.png",
	    "cameraselection_medstethoscopelg.png", "cameraselection_medstethoscopesm.png",
	    "cameraselection_medxraylg.png", "cameraselection_medxraysm.png", "cameraselection_nearptzlg.png",
	    "cameraselection_nearptzsm.png", "cameraselection_off.png", "cameraselection_vcrlg.png",
	    "cameraselection_vcrsm.png", "cameraselection_whiteboardlg.png", "cameraselection_whiteboardsm.png",
	    "camselbg_bottom.png", "camselbg_bottomleft.png", "camselbg_bottomright.png", "camselbg_left.png",
	    "camselbg_middle.png", "camselbg_right.png", "camselbg_top.png", "camselbg_topleft.png",
	    "camselbg_topright.png", "camsel_focus.png", "camsel_nofocus.png", "camsel_spheres01_focus.png",
	    "camsel_spheres01_nofocus.png", "camsel_spheres02_focus.png", "camsel_spheres02_nofocus.png",
	    "camsel_spheres03_focus.png", "camsel_spheres03_nofocus.png", "camsel_spheres04_focus.png",
	    "camsel_spheres04_nofocus.png", "camsel_spheres05_focus.png", "camsel_spheres05_nofocus.png",
	    "camsel_spheres06_focus.png", "camsel_spheres06_nofocus.png", "cam_tp_md.png", "category.png",
	    "categorylist.png", "checkboxfalse.png", "checkboxfalseselected.png", "checkboxtrue0_.png",
	    "checkboxtrue1.png", "checkboxtrue2.png", "checkboxtrue3.png", "checkboxtrue.png",
	    "checkboxtrueselected.png", "colorbar.png", "colorbartestgo.png", "configbackground.png",
	    "cpfill_nonetwork.png", "cpfill_nonetworkleg.png", "cpfill_sm0.png", "cpfill_sm0legend.png",
	    "cpfill_sm1.png", "cpfill_sm1legend.png", "cpfill_sm2.png", "cpfill_sm2legend.png", "cpfill_sm3.png",
	    "cpfill_sm3legend.png", "cpfill_sm4.png", "cpfill_sm4legend.png", "delete.png", "diagnostics.png",
	    "dialingspeeds.png", "directory.png", "directory_options.png", "directorylist.png",
	    "directoryserver_lcs.png", "directoryserver_nortel.png", "directoryservices.png",
	    "dir-registered-generic-off_focus.png", "dir-registered-generic-off_nofocus.png",
	    "dir-registered-generic-on_focus.png", "dir-registered-generic-on_nofocus.png",
	    "dir-registered-lcs-off_focus.png", "dir-registered-lcs-off_nofocus.png", "dir-registered-lcs-on_focus.png",
	    "dir-registered-lcs-on_nofocus.png", "dir-registered-nortel-off_focus.png",
	    "dir-registered-nortel-off_nofocus.png", "dir-registered-nortel-on_focus.png",
	    "dir-registered-nortel-on_nofocus.png", "dir-registered-plcm-off_focus.png",
	    "dir-registered-plcm-off_nofocus.png", "dir-registered-plcm-on_focus.png",
	    "dir-registered-plcm-on_nofocus.png", "dir-registered-yahoo-off_focus.png",
	    "dir-registered-yahoo-off_nofocus.png", "dir-registered-yahoo-on_focus.png",
	    "dir-registered-yahoo-on_nofocus.png", "dir-status-alert.png", "dir-status-busy.png",
	    "dir-status-offline.png", "dir-status-online.png", "dnd_active_focus.png", "dnd_active_nofocus.png",
	    "dnd_inactive_focus.png", "dnd_inactive_nofocus.png", "edit.png", "encryption.png", "encryption_off.png",
	    "eventbarbottom.png", "eventbartop.png", "exit_tp_md.png", "farcamera.png", "far_tp_md.png",
	    "feetdownbar2.png", "feetdownbar2_top.png", "feetdownbar.png", "feetdownbartop.png", "firewall.png",
	    "gatewaykeeper.png", "gatewaynumber.png", "gatewaysetup.png", "generalsetup.png", "globaladdress.png",
	    "globaladdressdialingrules.png", "globaladdressprivatenet.png", "globalmanagersurls.png",
	    "globalservices.png", "gmsinfo.png", "graphics.png", "group.png", "hangup.png", "hangupspeakerphone.png",
	    "hangup_tp_md.png", "hangupvideocall.png", "home.png", "home_tp_md.png", "ipnetwork.png", "ipsetup.png",
	    "invisible.png", "key_alt_focus.png", "key_alt_nofocus.png", "key_backspace_focus.png",
	    "key_backspace_nofocus.png", "keyboard_frame.png", "key_caps_focus.png", "key_caps_nofocus.png",
	    "key_cell_focus.png", "key_cell_nofocus.png", "key_enter_focus.png", "key_enter_nofocus.png",
	    "key_focus.png", "key_leftarrow_focus.png", "key_leftarrow_nofocus.png", "key_lowercase_focus.png",
	    "key_lowercase_nofocus.png", "key_nofocus.png", "key_rightarrow_focus.png", "key_rightarrow_nofocus.png",
	    "key_shift_focus.png", "key_shift_nofocus.png", "key_space_focus.png", "key_space_nofocus.png",
	    "language.png", "lansettings.png", "ledlit.png", "lednotlit.png", "location.png",
	    "makeacall_bg_callfields.png", "makeacall_bg_dirmultipoint.png", "makeacall_bg_nofields.png",
	    "makeacall_navimagefocus.png", "makeacall_navimagenofocus.png", "makeacall_numberfield.png",
	    "makeacall_numberfield_callquality_ne.png", "makeacall_numberfield_callquality.png",
	    "makeacall_numberfield_extension.png", "makeacall_numberfield_2x.png",
	    "makeacall_numberfield_2x_callquality.png", "makeacall_systeminfo_focus.png",
	    "makeacall_systeminfo_nofocus.png", "makeacall_numberfield_callquality.png", "media.png",
	    "message_focus.png", "message_nofocus.png", "messagepad.png", "messagepad_lg.png", "messagepad_sm.png",
	    "messagepad_tp_md.png", "messagepad_tp_sd.png", "messagepad_focus_left.png", "messagepad_focus_middle.png",
	    "messagepad_focus_right.png", "messagepad_nofocus_left.png", "messagepad_nofocus_middle.png",
	    "messagepad_nofocus_right.png", "micidentity.png", "micswop1.png", "micswop2.png", "monitors.png",
	    "morearrow_down.png", "morearrow_up.png", "multipoint.png", "multipointsetup.png",
	    "multipointsetupauto.png", "multipointsetupdiscussion.png", "multipointsetupfullscreen.png",
	    "multipointsetuppresentation.png", "mute.png", "mute_tp_md.png", "my_logo.png", "navigation_focus.png",
	    "navigation_nofocus.png", "nearcamera.png", "nearendloop.png", "near_tp_md.png", "networkdiagnostics.png",
	    "networkselection.png", "new.png", "newcallscheduler.png", "next.png", "next_focus.png", "no.png",
	    "onscreenkeypad.png", "ok.png", "onvideolaptop.png", "onvideomute.png", "oobdirectoryservices.png",
	    "oobglobe.png", "oobl_arabic_focus.png", "oobl_arabic_nofocus.png", "oobl_chinesesimplified_focus.png",
	    "oobl_chinesesimplified_nofocus.png", "oobl_chinesetraditional_focus.png",
	    "oobl_chinesetraditional_nofocus.png", "oobl_deutsche_focus.png", "oobl_deutsche_nofocus.png",
	    "oobl_englishamerican_focus.png", "oobl_englishamerican_nofocus.png", "oobl_englishbritish_focus.png",
	    "oobl_englishbritish_nofocus.png", "oobl_espanol_focus.png", "oobl_espanol_nofocus.png",
	    "oobl_francais_focus.png", "oobl_francais_nofocus.png", "oobl_hungarian_focus.png",
	    "oobl_hungarian_nofocus.png", "oobl_italiano_focus.png", "oobl_italiano_nofocus.png",
	    "oobl_japanese_focus.png", "oobl_japanese_nofocus.png", "oobl_korean_focus.png", "oobl_korean_nofocus.png",
	    "oobl_norwegian_focus.png", "oobl_norwegian_nofocus.png", "oobl_polski_focus.png",
	    "oobl_polski_nofocus.png", "oobl_portuguese_focus.png", "oobl_portuguese_nofocus.png",
	    "oobl_russian_focus.png", "oobl_russian_nofocus.png", "options.png", "optionkey_disabled.png",
	    "optionkey_enabled.png", "pacbackground.png", "phone.png", "ping.png", "pipswap.png", "pinggo.png",
	    "pip_tp_md.png", "polycomlogo.png", "preset_empty.png", "preset_stored.png", "preset_stored_far.png",
	    "presets_tp_md.png", "pri.png", "prinetworkslot1.png", "prinetworkslot2.png", "pristatus.png", "qos.png",
	    "registration.png", "resetsystem.png", "resetsystemgo.png", "rs232.png", "save.png", "save_focus.png",
	    "save_nofocus.png", "scheduler.png", "security.png", "sites.png", "siteslist.png", "snmp.png",
	    "sourceiconbg.png", "speakertestgo.png", "speeddial.png", "spfill_0.png", "spfill_1.png", "splash.png",
	    "start.png", "statistics.png", "stayinacall.png", "streaming.png", "streamingstop.png", "system.png",
	    "systemdefault.png", "systemname.png", "systemsettings.png", "systemstatus.png", "tcpip.png", "time.png",
	    "traceroute.png", "userresponsemessage.png", "usersettings.png", "usingtheremote.png", "utilities.png",
	    "v35449network.png", "v35449networkslot1.png", "v35449networkslot2.png", "v35.png", "v35signal.png",
	    "vcr.png", "vgaadjust.png", "vgainput.png", "vgaphase.png", "vgashiftdown-icon.png", "vgashifth.png",
	    "vgashiftleft-icon.png", "vgashiftright-icon.png", "vgashiftup-icon.png", "vgashiftv.png", "video.png",
	    "videoandcamera.png", "videodiagnostics.png", "videonetwork.png", "vidscreen_dialingpad.png",
	    "vidscreen_pipframe.png", "viewcallscheduler.png", "volume_dot.png", "volume_down.png", "volume_frame.png",
	    "volume_frame_no_top.png", "volume_line.png", "volume_tp_md.png", "volume_up.png", "weatherman.png",
	    "welcome.png"
	};

	/**
	 * Short list of names that, for Reagan images, take format 9's text instead of falling back to
	 * format 6's.
	 */
	static final String[] SCREEN_SWAP_16X10_IMAGES = {
	    "eventbartop.png", "eventbarbottom.png", "feetdownbar2.png", "feetdownbar2_top.png", "feetdownbartop.png",
	    "feetdownbar.png"
	};

    /**
     * Base names without an extension. setTemplate maps each base name plus ".png" to the base
     * name plus "_", the template and ".png". An entry must be longer than one character to be
     * mapped.
     */
    private static final String[] TEMPLATE_IMAGES = {
    	"action_lg_focus",
    	"action_lg_nofocus",
    	"action_md_focus",
    	"action_md_nofocus",
    	"action_sm_focus",
    	"action_sm_nofocus",
    	"alphatab_focus",
    	"alphatab_nofocus",
    	"back",
    	"back_focus",
    	"buddylist_bg_8x6",
    	"buddylist_bg",
    	"buddylist_bottom",
    	"buddylistcall_focus",
    	"buddylistcall_nofocus",
    	"calendarback_focus",
    	"calendarback_nofocus",
    	"calendar_focus",
    	"calendarnext_focus",
    	"calendarnext_nofocus",
    	"calendar_nofocus",
    	"call_forward_focus",
    	"call_forward_nofocus",
    	"camsel_nofocus",
    	"categorylist",
    	"checkboxfalse",
    	"checkboxfalseselected",
    	"checkboxtrue0",
    	"checkboxtrue1",
    	"checkboxtrue2",
    	"checkboxtrue3",
    	"checkboxtrue",
    	"checkboxtrueselected",
    	"configbackground",
    	"directory_infopanel",
    	"directorylist",
    	"dnd_active_focus",
    	"dnd_active_nofocus",
    	"dnd_inactive_focus",
    	"dnd_inactive_nofocus",
    	"key_alt_focus",
    	"key_alt_nofocus",
    	"key_backspace_focus",
    	"key_backspace_nofocus",
    	"keyboard_frame",
    	"key_caps_focus",
    	"key_caps_nofocus",
    	"key_cell_focus",
    	"key_cell_nofocus",
    	"key_enter_focus",
    	"key_enter_nofocus",
    	"key_focus",
    	"key_leftarrow_focus",
    	"key_leftarrow_nofocus",
    	"key_lowercase_focus",
    	"key_lowercase_nofocus",
    	"key_nofocus",
    	"key_rightarrow_focus",
    	"key_rightarrow_nofocus",
    	"key_shift_focus",
    	"key_shift_nofocus",
    	"key_space_focus",
    	"key_space_nofocus",
    	"makeacall_navimagefocus",
    	"makeacall_navimagenofocus",
    	"makeacall_numberfield_2x_callquality",
    	"makeacall_numberfield_2x",
    	"makeacall_numberfield_callquality",
    	"makeacall_numberfield_callquality_ne",
    	"makeacall_numberfield",
    	"makeacall_numberfield_ext",
    	"makeacall_numberfield_extension",
    	"makeacall_systeminfo_focus",
    	"makeacall_systeminfo_nofocus",
    	"message_focus",
    	"message_nofocus",
    	"messagepad2",
    	"messagepad",
    	"messagepad_focus_left",
    	"messagepad_focus_middle",
    	"messagepad_focus_right",
    	"messagepad_lg",
    	"messagepad_sm",
    	"messagepad_nofocus_left",
    	"messagepad_nofocus_middle",
    	"messagepad_nofocus_right",
    	"navigation_focus",
    	"navigation_nofocus",
    	"next",
    	"next_focus",
    	"oobcheckboxfalse",
    	"oobcheckboxfalseselected",
    	"oobcheckboxtrue0",
    	"oobcheckboxtrue1",
    	"oobcheckboxtrue2",
    	"oobcheckboxtrue3",
    	"oobcheckboxtrue",
    	"oobcheckboxtrueselected",
    	"oob_frame",
    	"oobglobe",
    	"oobl_arabic_focus",
    	"oobl_arabic_nofocus",
    	"oobl_chinesesimplified_focus",
    	"oobl_chinesesimplified_nofocus",
    	"oobl_chinesetraditional_focus",
    	"oobl_chinesetraditional_nofocus",
    	"oobl_deutsche_focus",
    	"oobl_deutsche_nofocus",
    	"oobl_englishamerican_focus",
    	"oobl_englishamerican_nofocus",
    	"oobl_englishbritish_focus",
    	"oobl_englishbritish_nofocus",
    	"oobl_espanol_focus",
    	"oobl_espanol_nofocus",
    	"oobl_francais_focus",
    	"oobl_francais_nofocus",
    	"oobl_hungarian_focus",
    	"oobl_hungarian_nofocus",
    	"oobl_italiano_focus",
    	"oobl_italiano_nofocus",
    	"oobl_japanese_focus",
    	"oobl_japanese_nofocus",
    	"oobl_korean_focus",
    	"oobl_korean_nofocus",
    	"oobl_norwegian_focus",
    	"oobl_norwegian_nofocus",
    	"oob_logo",
    	"oobl_polski_focus",
    	"oobl_polski_nofocus",
    	"oobl_portuguese_focus",
    	"oobl_portuguese_nofocus",
    	"oobl_russian_focus",
    	"oobl_russian_nofocus",
    	"optionkey_disabled",
    	"optionkey_enabled",
    	"pacbackground",
    	"pipframe",
    	"siteslist",
    	"vidscreen_pipframe",
    	"volume_frame",
    	"volume_frame_no_top",
    };


	/**
	 * Empties the cache through removeAll. A following preLoadImage call then finds the cache size
	 * at zero and loads its list again.
	 */
	public static void clearPreLoadImage() {
		Trace.traceDebug("ImageManager: Clearing Cache");
		removeAll();
	}
	    
	
    /**
     * Warms the cache by passing every name in ms_preLoadImageList3 through getCacheImage, so each
     * one is converted, loaded, stored and counted. comp serves both as the loader's component and
     * as the ImageObserver for the size estimate. Elapsed time and the resulting byte estimate are
     * traced afterwards in every case.
     */
    public static void preLoadImage(Component comp, boolean bCacheAvailable) {

    	long nStarttime = System.currentTimeMillis();
    	
        int index = 0;
        
        // Runs only against an empty cache, so a repeat call after images were cached does nothing
        // but log. After clearPreLoadImage or setTemplate empties the cache, the next call loads
        // everything again.
        if (ms_hashImages.size() == 0) {
    		// When bCacheAvailable is false nothing is loaded, and the log then reports a
    		// near-zero delay and the unchanged counter.
    		if (bCacheAvailable) {
    			for (index = 0; index < ms_preLoadImageList3.length; index++) {
    				getCacheImage(ms_preLoadImageList3[index], comp);
    			}
    		}
    	}
        
        Trace.traceDebug("ImageManager: PRELOAD LOAD DEALY = " + (System.currentTimeMillis() - nStarttime));
        Trace.traceDebug("ImageManager: Cache size = " + ms_currentImageCache);
    }
    

    /**
     * Rebuilds every lookup set used by getCorrectScreenImage from the static lists. It must run
     * before image names are converted, and again after the screen format changes, because the
     * main swap set depends on the format read here. The cache is not cleared, so images stored
     * under the old format keep their old keys.
     */
    public static void init() {
        String[] swap_images = ImageManager.SCREEN_SWAP_IMAGES;
        // Starts from the default list and overrides it for formats 3, 4, 5 and 6. Any other
        // format value, for example 2, keeps SCREEN_SWAP_IMAGES.
        switch (ScreenSetting.getCurrentScreenFormat()) {
        
            case 3:
                swap_images = ImageManager.SCREEN_SWAP_8X6_IMAGES;
                break;

            case 4:
			case 5:
                swap_images = ImageManager.SCREEN_SWAP_10X7_IMAGES;
                break;

	        case 6:
                swap_images = ImageManager.SCREEN_SWAP_720P_IMAGES;
		        break;
        }

        // Clearing first matters when init runs again: without it, names from a previously chosen
        // format would stay in the set and keep receiving the new format's suffix.
        ms_hashScreenFormatSwapImages.clear();
        for (int i = 0; i < swap_images.length; i++) {
            ms_hashScreenFormatSwapImages.put(swap_images[i], "");
        }
        
        // The remaining five sets do not depend on the current format. Each is cleared and
        // refilled the same way, so repeated init calls leave them identical.
        swap_images = ImageManager.SCREEN_SWAP_16X10_IMAGES;
		ms_hashScreenFormatSwapImages16x10.clear();
        for (int i = 0; i < swap_images.length; i++) {
        	ms_hashScreenFormatSwapImages16x10.put(swap_images[i], "");
        }
        
        swap_images = ImageManager.SCREEN_SWAP_720P_IMAGES;
		ms_hashScreenFormatSwapImages720p.clear();
        for (int i = 0; i < swap_images.length; i++) {
        	ms_hashScreenFormatSwapImages720p.put(swap_images[i], "");
        }

        swap_images = ImageManager.SCREEN_SWAP_10X7_IMAGES;
		ms_hashScreenFormatSwapImages10x7.clear();
        for (int i = 0; i < swap_images.length; i++) {
        	ms_hashScreenFormatSwapImages10x7.put(swap_images[i], "");
        }
	     
	    // Fills the Ike and Reagan sets from their own lists. They take part in conversion only
	    // under the reduced UI size, split by system type.
	    swap_images = ImageManager.IKE_VIDEOSCREEN_IMAGES;
	    ms_hashScreenFormatSwapImagesIke.clear();
	    for (int i = 0; i < swap_images.length; i++) {
	        ms_hashScreenFormatSwapImagesIke.put(swap_images[i], "");
	    }
	    
	    swap_images = ImageManager.REAGAN_VIDEOSCREEN_IMAGES;
	    ms_hashScreenFormatSwapImagesReagan.clear();
	    for (int i = 0; i < swap_images.length; i++) {
	        ms_hashScreenFormatSwapImagesReagan.put(swap_images[i], "");
	    }
}

    /**
     * Switches the image template, so later conversions replace listed names with their template
     * variants. It first empties the image cache so that no image under the previous template can
     * be returned from it. A null or empty template turns substitution off by leaving the map
     * empty.
     */
    public static void setTemplate(String template) {

    	// removeAll flushes and drops every cached image and zeroes the byte counter before the
    	// template map is rebuilt.
    	removeAll();
    	
    	ms_hashTemplateImages.clear();
    	ms_hashImages.clear();
    	
    	// Also drops the image reference held in PopupPanel.ms_imageMessagaPad, which the cache
    	// flush does not reach.
    	PopupPanel.ms_imageMessagaPad = null;
    	
    	// With a null or zero-length template the map stays empty, so getCorrectTemplateImage
    	// returns each name unchanged.
    	if (template != null && template.length() > 0) {
    		
	    	for (int index = 0; index < ImageManager.TEMPLATE_IMAGES.length; index++) {
	    		
	    		String baseImage = ImageManager.TEMPLATE_IMAGES[index];
	    		// Skips null entries and entries of one character or less, which would yield a key
	    		// of only ".png" plus at most one character.
	    		if (baseImage != null && baseImage.length() > 1) {
	
	    			// For example, template "blue" turns "back" into the key "back.png" mapped to
	    			// "back_blue.png". That mapping applies only to a name that reaches the
	    			// template step still spelled "back.png".
	    			String newImageName = baseImage + "_" + template + ".png";
	    		
	    			ms_hashTemplateImages.put(ImageManager.TEMPLATE_IMAGES[index] + ".png", newImageName);
	    		}
	    	}
    	}
	}
    
    
    /**
     * Converts and loads an image and always stores it in the cache, returning the loaded image.
     * It does not look in the cache first, so every call goes back to FileAccess and replaces any
     * entry already stored under the same path. A null or empty name returns null and leaves the
     * cache and counter untouched.
     */
    public static Image getCacheImage(String strImageName, Component comp) {
    	
    	Image imageRC = null;

        if (strImageName != null && strImageName.length() > 0) 
        {
        	// Lowercasing before conversion lets mixed-case callers match the lowercase entries in
        	// the swap sets and the template map. The converted name is then both the file loaded
        	// and the cache key.
        	strImageName = convertImageName(strImageName.toLowerCase());
            String strFullPath = SystemPath.IMAGE + strImageName;
                        
            imageRC = FileAccess.getInstance().getImage(strFullPath, comp);
            
        	// Width and height are read with comp as the ImageObserver. AWT reports -1 for a
        	// dimension that is not yet known, so the estimate reflects what the image reports at
        	// this moment. A 200 × 50 image adds 40,000.
        	int addSize = imageRC.getWidth(comp) * imageRC.getHeight(comp) * IMAGE_DEPTH;

           	// put replaces any earlier image for the same full path, and the size is added to the
           	// running total whether or not an entry was replaced.
           	ms_hashImages.put(strFullPath, imageRC);
           	ms_currentImageCache += addSize;
        }
        return imageRC;        
    }
    	
    
    /**
     * Returns the cached image for the converted name when present. Otherwise it loads one through
     * FileAccess without storing it, so repeated misses load again each time. Only getCacheImage
     * and preLoadImage populate the cache. A null or empty name returns null.
     */
    public static Image getImage(String strImageName, Component comp) {
        Image imageRC = null;

        if (strImageName != null && strImageName.length() > 0) 
        {
        	strImageName = convertImageName(strImageName.toLowerCase());
            String strFullPath = SystemPath.IMAGE + strImageName;
                        
            // The key is built exactly as getCacheImage builds it, so a hit requires the same
            // screen format, template and runtime flags as when the image was stored.
            imageRC = (Image)ms_hashImages.get(strFullPath);
            
            if (imageRC == null) {
                imageRC = FileAccess.getInstance().getImage(strFullPath, comp);
            } 
        }
        return imageRC;
    }
    

    public static synchronized void dumpStats() {
        Enumeration enumKey = ms_hashImages.keys();
        while (enumKey.hasMoreElements()) {
            String strKey = (String)enumKey.nextElement();
        }
    }
    
    /**
     * Enumerates the cache keys, which are full paths (SystemPath.IMAGE plus the converted name),
     * not the names callers passed in.
     */
    public static Enumeration getImageNames() {
        return ms_hashImages.keys();
    }

    /**
     * Flushes each cached image, then empties the cache and zeroes the byte counter, holding the
     * class lock throughout. clearPreLoadImage, setTemplate and shutDown all reach the cache reset
     * through this method.
     */
    public static synchronized void removeAll() {
		Enumeration e = ms_hashImages.elements();
		Trace.traceDebug("ImageManager: removeAll() entered");
		while (e.hasMoreElements()) {
			Image image = (Image) e.nextElement();

			if (image != null) {
				// Image.flush releases the image's pixel data. Only images held in the cache are
				// flushed; references held elsewhere remain usable objects.
				image.flush();
			}
		}
		// The map is cleared only after the enumeration over its values has finished, and the
		// counter is reset with it so the two stay consistent.
		ms_hashImages.clear();
		ms_currentImageCache = 0;
		Trace.traceDebug("ImageManager: removeAll() exiting");
		
		}

    /**
     * Shutting down only empties and flushes the cache; the lookup sets and the template map are
     * left as they are.
     */
    public static synchronized void shutDown() {
        removeAll();
    }
    
    
    /**
     * Maps a lowercase image name to the file name actually loaded. It applies three steps in
     * order: the screen-format suffix, then template substitution, then the .gif switch. Names not
     * covered by any rule come back unchanged.
     */
    public static String convertImageName(String strImageNameOrg) {
    	
        String rc = strImageNameOrg;
        
        // The order matters: the template map is keyed by plain names such as "back.png", so a
        // name that already received a screen suffix no longer matches it and keeps its screen
        // variant.
        rc = getCorrectScreenImage(rc);
        rc = getCorrectTemplateImage(rc);
        
        // Outside the embedded runtimes the images are loaded as .gif
        if (!SystemConstraint.m_bUsingJVM_1_3 && 
        		!SystemConstraint.getRunningEmbedded() &&
        		!SystemConstraint.m_bUsingCEEJ_JVM) { 
        	
    		// Only the part after the first period is compared. For example, "mute.png" yields
    		// "png", and ".png".endsWith("png") holds, giving "mute.gif". A name with extra
    		// periods such as "a.b.png" yields "b.png", which does not match, so it stays as it
    		// is. A name with no period yields null and is left alone.
    		String[] rawNameExt = parseImageName(rc);
    		if (rawNameExt[1] != null && ".png".endsWith(rawNameExt[1])) {
    			rc = rawNameExt[0] + ".gif";
    		}        
        }
        return rc;
    }
    
    
    // Appends the screen format suffix to images that have a format-specific variant.
    private static String getCorrectScreenImage(String image) {
    	
    	String rc = image;
    	
    	// Under the reduced UI size the choice depends on the system type and on the Ike, Reagan,
    	// 16x10 and 720p sets. Otherwise only the current format's swap set and the format-4
    	// fallback apply.
    	if (SystemSetting.isReducedUISize()) {
    		// System types other than 21 and 23 go through the Ike checks first, then a fallback
    		// that suffixes every remaining name.
    		if (SystemType.getType() != 21 && SystemType.getType() != 23) {

    			// Ike
    			if (ms_hashScreenFormatSwapImagesIke.get(image) != null && ScreenSetting.getCurrentScreenFormat() == 6) {
    				// Splits at the first period into base and extension; the result is rebuilt as
    				// base, format text, ".", extension. For example, "mute.png" becomes "mute" +
    				// SCREEN_EXTRA_TEXT[6] + ".png".
    				String[] rawNameFormat = parseImageName(image);
    				int screenFormat = 6;

    				// Every screen format value used in this method serves directly as an index
    				// into ScreenSetting.SCREEN_EXTRA_TEXT, so it must lie within that array.
    				String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];

    				// When format 6 has no extra text, the rebuilt name equals the original, and
    				// the 720p check below makes no difference.
    				if (extraText != null && extraText.length() > 0) {
    					extraText = ScreenSetting.SCREEN_EXTRA_TEXT[6];
    					rawNameFormat[0]+= extraText;
    				}
    				rc = rawNameFormat[0] + "." + rawNameFormat[1];
    				// An Ike name missing from the 720p set keeps its plain name. For example,
    				// "feetdownbar3_top.png" is in the Ike list but not in the 720p list, so it is
    				// left unchanged.
    				if (ms_hashScreenFormatSwapImages720p.get(image) == null) {
    					rc = image;
    				}
    			}
    			// Chained to the format-6 Ike block above, so its else runs only when neither Ike
    			// block applies. That else then sets rc with the current format's text.
    			else if (ms_hashScreenFormatSwapImagesIke.get(image) != null && ScreenSetting.getCurrentScreenFormat() == 4) {
    				// At format 4 an Ike name is handled like format 6, again gated by the 720p
    				// set.
    				String[] rawNameFormat = parseImageName(image);
    				int screenFormat = 4;

    				String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];

    				if (extraText != null && extraText.length() > 0) {
    					// The test reads format 4's text, but the text appended is format 6's.
    					// Whenever format 4 has any text, the resulting name is therefore the
    					// format-6 variant.
    					extraText = ScreenSetting.SCREEN_EXTRA_TEXT[6];
    					rawNameFormat[0]+= extraText;
    				}
    				rc = rawNameFormat[0] + "." + rawNameFormat[1];
    				if (ms_hashScreenFormatSwapImages720p.get(image) == null) {
    					rc = image;
    				}
    			} else {
    				// The fallback applies to every other name with no set check. Any image
    				// requested under these conditions, say "splash.png", becomes "splash" +
    				// SCREEN_EXTRA_TEXT[current] + ".png" whenever the current format has text.
    				String[] rawNameFormat = parseImageName(image);
    				int screenFormat = ScreenSetting.getCurrentScreenFormat();

    				String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];

    				if (extraText != null && extraText.length() > 0) {
    					rawNameFormat[0]+= extraText;
    				}
    				rc = rawNameFormat[0] + "." + rawNameFormat[1];
    			}
    		} else if (ms_hashScreenFormatSwapImagesReagan.get(image) != null) {

    			// Reagan
    			String[] rawNameFormat = parseImageName(image);
    			
                // Reagan names first take format 9's text. Names absent from the 16x10 set are
                // then recomputed from the original name below.
                int screenFormat = 9;

                String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];
                if (extraText != null && extraText.length() > 0) {
                    extraText = ScreenSetting.SCREEN_EXTRA_TEXT[9];
                    rawNameFormat[0]+= extraText;
                }
                rc = rawNameFormat[0] + "." + rawNameFormat[1];

    			// Outcomes for Reagan names: "eventbartop.png" is in the 16x10 set and keeps
    			// format 9's text. "mute.png" is not, but is in the 720p set, so it takes format
    			// 6's text. "feetdownbar3_top.png" is in neither set and stays unchanged.
    			if (ms_hashScreenFormatSwapImages16x10.get(image) == null) {
                    rawNameFormat = parseImageName(image);
                    screenFormat = 6;
                    extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];
                    if (extraText != null && extraText.length() > 0) {
                        extraText = ScreenSetting.SCREEN_EXTRA_TEXT[6];
                        rawNameFormat[0]+= extraText;
                    }
                    rc = rawNameFormat[0] + "." + rawNameFormat[1];
        			if (ms_hashScreenFormatSwapImages720p.get(image) == null) {
                        rc = image;
        			}
    			}
        	} else {
    	
    			// For system types 21 and 23, a name outside the Reagan set gets format 6's text
    			// only when it is in the 720p set; otherwise it is unchanged.
    			String[] rawNameFormat = parseImageName(image);
    			int screenFormat = 6;

    			String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];

    			if (extraText != null && extraText.length() > 0) {
    				extraText = ScreenSetting.SCREEN_EXTRA_TEXT[6];
    				rawNameFormat[0]+= extraText;
    			}
    			rc = rawNameFormat[0] + "." + rawNameFormat[1];

    			if (ms_hashScreenFormatSwapImages720p.get(image) == null) {
    				rc = image;
    			}		
        	}
    	} else {
    			
    		// Without the reduced UI size, a name in the current format's swap set, built by init,
    		// takes the current format's text. For example, at format 3 "messagepad.png" becomes
    		// "messagepad" + SCREEN_EXTRA_TEXT[3] + ".png".
    		if (ms_hashScreenFormatSwapImages.get(image) != null) {
	            String[] rawNameFormat = parseImageName(image);
	            int screenFormat = ScreenSetting.getCurrentScreenFormat();
	
	            String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];
	
	            if (extraText != null && extraText.length() > 0) {
	                rawNameFormat[0]+= extraText;
	            }
	            rc = rawNameFormat[0] + "." + rawNameFormat[1];
    		
    		} else if (ScreenSetting.getCurrentScreenFormat() == 4) {
    			
                // At format 4, names outside the swap set still take format 6's text when format 4
                // has any text and the name is in the 720p set. All other names stay plain.
                String[] rawNameFormat = parseImageName(image);
                int screenFormat = ScreenSetting.getCurrentScreenFormat();

                String extraText = ScreenSetting.SCREEN_EXTRA_TEXT[screenFormat];
                if (extraText != null && extraText.length() > 0) {
                    extraText = ScreenSetting.SCREEN_EXTRA_TEXT[6];
                    rawNameFormat[0]+= extraText;
                }
                
                rc = rawNameFormat[0] + "." + rawNameFormat[1];

                if (ms_hashScreenFormatSwapImages720p.get(image) == null) {
                    rc = image;
                }		
    		}
    	}
        return rc;
    }
    
    
    /**
     * Replaces a name with its template variant when setTemplate has filled the map and this exact
     * name is a key in it. When the map is empty the lookup is skipped altogether.
     */
    private static String getCorrectTemplateImage(String image) {
    	
    	String rc = image;
    	
    	if (ms_hashTemplateImages.size() > 0) {
    		
    		// The lookup uses the name as it left getCorrectScreenImage, which includes the
    		// lowercasing and any format suffix already added.
    		String templateImage = (String) ms_hashTemplateImages.get(rc);
    		if (templateImage != null && templateImage.length() > 0) {
    			rc = templateImage;
    		}
    	}
    	return rc;
    }
    
    
    /**
     * Splits a name at its first period into a two-element array of base and extension, with the
     * extension given without its dot. For example, "camsel_focus.png" gives {"camsel_focus",
     * "png"}. When there is no period both elements stay null, and callers must handle that case.
     */
    private static String[] parseImageName(String raw) {
        String[] rc = new String[2];
        // ".".charAt(0) is simply the period character, so indexOf finds the first period. This
        // means "a.b.png" splits into "a" and "b.png".
        int period = raw.indexOf(".".charAt(0));
        if (period != -1) {
            rc[0] = raw.substring(0, period);
            rc[1] = raw.substring(period + 1);
        }
        return rc;
    }
}
