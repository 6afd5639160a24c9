package com.norvedor.oppostudy;

public final class R {

    public static final class mipmap {
        public final static int logo=0x7f030000;
        public final static int logoss=0x7f030001;

    }

    public static final class menu {
        public final static int main=0x7f0e0000;

    }

    public static final class raw {
        public final static int mgc=0x7f070000;
    }

    public static final class string {
        public final static int app_name=0x7f0d0016;
        public final static int copy_text=0x7f0d0023;
        public final static int select_text=0x7f0d0067;
        public final static int select=0x7f0d0066;
        public final static int choose_value=0x7f0d0020;
        public final static int search_document=0x7f0d0060;
        public final static int searching_=0x7f0d0062;
        public final static int cancel=0x7f0d001b;
        public final static int search=0x7f0d005e;
        public final static int copy=0x7f0d0022;
        public final static int highlight=0x7f0d0035;
        public final static int ink=0x7f0d0037;
        public final static int strike_out=0x7f0d0069;
        public final static int toggle_links=0x7f0d006b;
        public final static int edit_annotations=0x7f0d0029;
        public final static int more=0x7f0d003c;
        public final static int no_further_occurrences_found=0x7f0d0040;
        public final static int finish=0x7f0d002e;
        public final static int parent_directory=0x7f0d004a;
        public final static int loading=0x7f0d003b;
        public final static int msg_default_status=0x7f0d003d;
        public final static int not_supported=0x7f0d0046;
        public final static int nothing_to_save=0x7f0d0047;
        public final static int not_support=0x7f0d0045;
        public final static int yes=0x7f0d006e;
        public final static int no=0x7f0d003f;
        public final static int text_not_found=0x7f0d006a;
        public final static int okay=0x7f0d0048;
        public final static int label=0x7f0d0039;
        public final static int outline_title=0x7f0d0049;
        public final static int can_not_play=0x7f0d001a;
        public final static int giraffe_player_url_empty=0x7f0d0031;
        public final static int cannot_open_document_Reason=0x7f0d001e;
        public final static int cannot_open_document=0x7f0d001d;
        public final static int cannot_open_file_Path=0x7f0d001f;
        public final static int cannot_open_buffer=0x7f0d001c;
        public final static int save=0x7f0d005c;
        public final static int delete=0x7f0d0025;
        public final static int leaving_reflow_mode=0x7f0d003a;
        public final static int document_has_changes_save_them_=0x7f0d0027;
        public final static int entering_reflow_mode=0x7f0d002b;
        public final static int draw_annotation=0x7f0d0028;
        public final static int copied_to_clipboard=0x7f0d0021;
        public final static int no_text_selected=0x7f0d0043;
        public final static int dismiss=0x7f0d0026;
        public final static int enter_password=0x7f0d002a;
        public final static int fill_out_text_field=0x7f0d002d;
        public final static int print=0x7f0d004d;
        public final static int no_media_hint=0x7f0d0041;
        public final static int no_media_warning=0x7f0d0042;
        public final static int print_failed=0x7f0d004e;
        public final static int small_problem=0x7f0d0068;
        public final static int format_currently_not_supported=0x7f0d002f;
        public final static int search_backwards=0x7f0d005f;
        public final static int search_forwards=0x7f0d0061;
        public final static int copy_text_to_the_clipboard=0x7f0d0024;


        public final static int Highquality=0x7f0d0008;
        public final static int Newest=0x7f0d0009;
        public final static int Recommend=0x7f0d000d;
        public final static int seekexpert=0x7f0d0063;
        public final static int seekfriend=0x7f0d0064;
        public final static int seekintelligent=0x7f0d0065;
        public final static int askingquestions_remain=0x7f0d0017;
        public final static int Classmate_circle=0x7f0d0002;
        public final static int Extension=0x7f0d0006;
        public final static int Examination=0x7f0d0005;
        public final static int Training=0x7f0d0011;
        public final static int Curriculum_Library=0x7f0d0003;
        public final static int Details=0x7f0d0004;
        public final static int PRECOURSE=0x7f0d000a;
        public final static int SURVEY=0x7f0d000f;
        public final static int AFCOURSE=0x7f0d0000;
        public final static int TrainingClass=0x7f0d0012;
        public final static int Required=0x7f0d000e;
        public final static int APCLASS=0x7f0d0001;
        public final static int Search=0x7f0d0010;
        public final static int PromptStudy=0x7f0d000c;
        public final static int PromptSInput=0x7f0d000b;
        public final static int Growup=0x7f0d0007;
        public final static int home_more=0x7f0d0036;
        public final static int addnote=0x7f0d0015;
        public final static int newforum=0x7f0d003e;
        public final static int bjbt=0x7f0d0018;
        public final static int bjnr=0x7f0d0019;
        public final static int schedule=0x7f0d005d;
        public final static int noresult=0x7f0d0044;
        public final static int pull_to_refresh_pull_label=0x7f0d0056;
        public final static int pull_to_refresh_release_label=0x7f0d005a;
        public final static int pull_to_refresh_refreshing_label=0x7f0d0058;
        public final static int pull_to_refresh_footer_pull_label=0x7f0d0050;
        public final static int pull_to_refresh_footer_release_label=0x7f0d0054;
        public final static int pull_to_refresh_footer_refreshing_label=0x7f0d0052;
        public final static int pull_to_refresh_pull_labelscrollview=0x7f0d0057;
        public final static int pull_to_refresh_release_labelscrollview=0x7f0d005b;
        public final static int pull_to_refresh_refreshing_labelscrollview=0x7f0d0059;
        public final static int pull_to_refresh_footer_pull_labelscrollview=0x7f0d0051;
        public final static int pull_to_refresh_footer_release_labelscrollview=0x7f0d0055;
        public final static int pull_to_refresh_footer_refreshing_labelscrollview=0x7f0d0053;
        public final static int picker_title_App_Ver_Dir=0x7f0d004b;
        public final static int guanyuapp=0x7f0d0032;
        public final static int viewpager_indicator=0x7f0d006d;
        public final static int accept=0x7f0d0013;
        public final static int guanzhu=0x7f0d0033;
        public final static int friendlist=0x7f0d0030;
        public final static int plq=0x7f0d004c;
        public final static int psrndpl=0x7f0d004f;
        public final static int fenshi=0x7f0d002c;
        public final static int kecheng=0x7f0d0038;
        public final static int hello_world=0x7f0d0034;
        public final static int action_settings=0x7f0d0014;
        public final static int underline=0x7f0d006c;
    }

    public static final class style {


        public final static int CustomProgressDialog=0x7f090006;
        public final static int movie_container=0x7f09001c;

        public final static int ProgressDialog=0x7f09000e;

        public final static int MyDialogStyleBottom=0x7f09000d;

        public final static int Theme_AppStartLoadTranslucent=0x7f090010;


        public final static int Transparentmce_bogus=0x7f090012;
        public final static int Widget_SeekBar_Normal=0x7f090013;
        public final static int Widget_GifView=0x7f090014;

        public final static int dialog=0x7f090018;

        public final static int  myDialogTheme=0x7f090023;

        public final static int movie_top_layouts=0x7f090020;

        public final static int movie_top_layoutxx=0x7f090022;


        public final static int AppTheme=0x7f090004;
        public final static int suntitle=0x7f090033;
        public final static int suncontenttitle=0x7f090032;
        public final static int suncontenttext=0x7f090031;

        public final static int AnimActivityTheme=0x7f090001;
        public final static int AnimBottom=0x7f090002;
        public final static int AnimationActivity=0x7f090003;
        public final static int AppBaseTheme=0x7f090000;
        public final static int CustomDialog=0x7f090005;
        public final static int CustomeActivityTitleTheme=0x7f090007;
        public final static int Dialog=0x7f090008;
        public final static int FeelyouWindowAnimTheme=0x7f090009;
        public final static int Fontsize16=0x7f09000a;
        public final static int Fontsize18=0x7f09000b;
        public final static int FullHeightDialog=0x7f09000c;
        public final static int ThemeActivity=0x7f090011;
        public final static int Theme_AppStartLoad=0x7f09000f;
        public final static int app_xinrike=0x7f090015;
        public final static int back=0x7f090016;
        public final static int buttom_layout=0x7f090017;
        public final static int ex_details=0x7f090019;
        public final static int ex_details_item=0x7f09001a;
        public final static int loadingDialogStyle=0x7f09001b;
        public final static int movie_top_layout=0x7f09001d;
        public final static int movie_top_layoutaction=0x7f09001e;
        public final static int movie_top_layoutpl=0x7f09001f;
        public final static int movie_top_layoutss=0x7f090021;
        public final static int myProgressBarStyleLarge=0x7f090024;
        public final static int myProgressBarStyleLarges=0x7f090025;
        public final static int notitle=0x7f090026;
        public final static int pxbliebiao=0x7f090027;
        public final static int qiehuantext=0x7f090028;
        public final static int rg_btn_style=0x7f090029;
        public final static int rg_btn_style1=0x7f09002a;
        public final static int spinner_style=0x7f09002b;
        public final static int style_text_size_14sp=0x7f09002c;
        public final static int style_text_size_20sp=0x7f09002d;
        public final static int style_text_size_28sp=0x7f09002e;
        public final static int suncontentjiugongge=0x7f09002f;
        public final static int suncontentmessage=0x7f090030;
        public final static int textsize_back=0x7f090034;
        public final static int textsize_back_on=0x7f090035;
        public final static int textsize_buttom_btn=0x7f090036;
        public final static int textsize_huise_zan_pl=0x7f090037;
        public final static int textsize_message=0x7f090038;
        public final static int textsize_number=0x7f090039;
        public final static int textsize_special=0x7f09003a;
        public final static int textsize_title=0x7f09003b;
        public final static int textsize_titleName=0x7f09003c;
        public final static int textsize_top_btn=0x7f09003d;
        public final static int transActivity=0x7f09003e;
        public final static int transDialog=0x7f09003f;
        public final static int xiangqingmulubiaoti=0x7f090040;
        public final static int zhutise=0x7f090041;
    }


    public static final class styleable {

        public final static int GifView_gif=0;
        public final static int GifView_paused=1;
        public final static int[] GifView={
                0x7f010028, 0x7f010029
        };


        public final static int CircleFlowIndicator_activeColor=0;
        public final static int CircleFlowIndicator_inactiveColor=1;
        public final static int CircleFlowIndicator_radius=2;
        public final static int CircleFlowIndicator_centered=3;
        public final static int CircleFlowIndicator_fadeOut=4;
        public final static int CircleFlowIndicator_inactiveType=5;
        public final static int CircleFlowIndicator_activeType=6;
        public final static int CircleFlowIndicator_circleSeparation=7;
        public final static int CircleFlowIndicator_activeRadius=8;
        public final static int[] CircleFlowIndicator={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008
        };

        public final static int CustomTheme_gifViewStyle=0;
        public final static int[] CustomTheme={
                0x7f010011
        };


        public final static int CircularImage_border_width=0;
        public final static int CircularImage_border_color=1;
        public final static int[] CircularImage={
                0x7f010009, 0x7f01000a
        };

        public final static int MaterialMenuView_mm_color=0;
        public final static int MaterialMenuView_mm_scale=1;
        public final static int MaterialMenuView_mm_transformDuration=2;
        public final static int MaterialMenuView_mm_pressedDuration=3;
        public final static int MaterialMenuView_mm_strokeWidth=4;
        public final static int MaterialMenuView_mm_rtlEnabled=5;
        public final static int[] MaterialMenuView={
                0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
                0x7f01002e, 0x7f01002f
        };

        public final static int SlidingMenu_mode=0;
        public final static int SlidingMenu_viewAbove=1;
        public final static int SlidingMenu_viewBehind=2;
        public final static int SlidingMenu_behindOffset=3;
        public final static int SlidingMenu_behindWidth=4;
        public final static int SlidingMenu_behindScrollScale=5;
        public final static int SlidingMenu_touchModeAbove=6;
        public final static int SlidingMenu_touchModeBehind=7;
        public final static int SlidingMenu_shadowDrawable=8;
        public final static int SlidingMenu_shadowWidth=9;
        public final static int SlidingMenu_fadeEnabled=10;
        public final static int SlidingMenu_fadeDegree=11;
        public final static int SlidingMenu_selectorEnabled=12;
        public final static int SlidingMenu_selectorDrawable=13;
        public final static int[] SlidingMenu={
                0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
                0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
                0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
                0x7f01005b, 0x7f01005c
        };

        public final static int  roundedimageview_border_thickness=0;
        public final static int  roundedimageview_border_inside_color=1;
        public final static int  roundedimageview_border_outside_color=2;
        public final static int[] roundedimageview={
                0x7f010068,  0x7f010069, 0x7f01006a
        };

        public final static int RoundProgressBar_roundColor=0;
        public final static int RoundProgressBar_roundProgressColor=1;
        public final static int RoundProgressBar_roundWidth=2;
        public final static int RoundProgressBar_textSize=3;
        public final static int RoundProgressBar_max=4;
        public final static int RoundProgressBar_textIsDisplayable=5;
        public final static int RoundProgressBar_style=6;
        public final static int[] RoundProgressBar={
                0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d, 0x7f01004e
        };

        public final static int RingProgressBar_ringColor = 0;
        public final static int RingProgressBar_ringProgressColor = 1;
        public final static int RingProgressBar_ringWidth = 2;
        public final static int RingProgressBar_ringtextColor = 3;
        public final static int RingProgressBar_ringtextSize = 4;
        public final static int RingProgressBar_ringdrawable = 5;
        public final static int RingProgressBar_ringmax = 6;
        public final static int RingProgressBar_textIsShow = 7;
        public final static int RingProgressBar_ringstyle = 8;
        public final static int[] RingProgressBar = {
                0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
                0x7f010045 };

        public final static int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public final static int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public final static int PagerSlidingTabStrip_pstsDividerColor = 2;
        public final static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public final static int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public final static int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public final static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public final static int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public final static int PagerSlidingTabStrip_pstsTabBackground = 8;
        public final static int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public final static int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public final static int PagerSlidingTabStrip_pstsTabTextSize = 11;
        public final static int PagerSlidingTabStrip_pstsTabTextColor = 12;
        public final static int[] PagerSlidingTabStrip = {
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
                0x7f01003c };

        public final static int Emojicon_emojiconSize=0;
        public final static int Emojicon_emojiconTextStart=1;
        public final static int Emojicon_emojiconTextLength=2;
        public final static int Emojicon_emojiconUseSystemDefault=3;
        public final static int[] Emojicon={
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
        };

        public final static int ViewFlow_sidebuffer=0;
        public final static int[] ViewFlow={
                0x7f010061
        };

        public final static int  com_admob_android_ads_AdView_testing=0;
        public final static int  com_admob_android_ads_AdView_backgroundColor=1;
        public final static int  com_admob_android_ads_AdView_textColor=2;
        public final static int  com_admob_android_ads_AdView_keywords=3;
        public final static int  com_admob_android_ads_AdView_refreshInterval=4;
        public final static int  com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public final static int[] com_admob_android_ads_AdView={
                0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
                0x7f010066, 0x7f010067
 };
        public final static int[] CropImageView={
                0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010
         };
        public final static int CropImageView_guidelines=0;
        public final static int CropImageView_fixAspectRatio=1;
        public final static int CropImageView_aspectRatioX=2;
        public final static int CropImageView_aspectRatioY=3;
        public final static int CropImageView_imageResource=4;

        public final static int TitleViewAttrs_rightImageSrc=0;
        public final static int TitleViewAttrs_leftImageSrc=1;
        public final static int TitleViewAttrs_centerValue=2;
        public final static int TitleViewAttrs_rightValue=3;
        public final static int[] TitleViewAttrs={
                0x7f01005d,
                0x7f01005e,
                0x7f01005f,
                0x7f010060
        };
        public final static int CircularProgress_borderWidth = 0;
        public final static int[] CircularProgress = { 0x7f01000b };

        public final static int RoundAngleImageView_roundWidths = 0;
        public final static int RoundAngleImageView_roundHeights = 1;
        public final static int[] RoundAngleImageView = { 0x7f010046,
                0x7f010047 };

        public final static int DragSortListView_collapsed_height = 0;
        public final static int DragSortListView_drag_scroll_start = 1;
        public final static int DragSortListView_max_drag_scroll_speed = 2;
        public final static int DragSortListView_float_background_color = 3;
        public final static int DragSortListView_remove_mode = 4;
        public final static int DragSortListView_track_drag_sort = 5;
        public final static int DragSortListView_float_alpha = 6;
        public final static int DragSortListView_slide_shuffle_speed = 7;
        public final static int DragSortListView_remove_animation_duration = 8;
        public final static int DragSortListView_drop_animation_duration = 9;
        public final static int DragSortListView_drag_enabled = 10;
        public final static int DragSortListView_sort_enabled = 11;
        public final static int DragSortListView_remove_enabled = 12;
        public final static int DragSortListView_drag_start_mode = 13;
        public final static int DragSortListView_drag_handle_id = 14;
        public final static int DragSortListView_fling_handle_id = 15;
        public final static int DragSortListView_click_remove_id = 16;
        public final static int DragSortListView_use_default_controller = 17;
        public final static int[] DragSortListView = { 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023 };

    }
}
