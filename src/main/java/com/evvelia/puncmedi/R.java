package com.evvelia.puncmedi;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;

        public static int ic_launcher_background = 2131034181;

        public static int purple_200 = 2131034204;

        public static int purple_500 = 2131034205;

        public static int purple_700 = 2131034206;

        public static int teal_200 = 2131034219;

        public static int teal_700 = 2131034220;

        public static int white = 2131034225;
    }

    public static final class drawable {
        private drawable() {}

        public static int baseline_access_time_24 = 2131165266;

        public static int ic_alert_red = 2131165296;

        public static int ic_launcher_background = 2131165303;

        public static int ic_launcher_foreground = 2131165304;

        public static int ic_switch_on = 2131165305;

        public static int logo_wo_name_circle = 2131165306;

        public static int rounded_dialog_background = 2131165320;
    }

    public static final class font {
        private font() {}

        public static int astasans_bold = 2131230720;

        public static int astasans_regular = 2131230721;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_foreground = 2131558401;

        public static int ic_launcher_round = 2131558402;
    }

    public static final class plurals {
        private plurals() {}

        public static int exercise_days_count = 2131623936;

        public static int exercise_eval_duration_excellent = 2131623937;

        public static int exercise_eval_duration_good = 2131623938;

        public static int exercise_eval_reps_excellent = 2131623939;

        public static int exercise_eval_reps_good = 2131623940;

        public static int exercise_hour_unit = 2131623941;

        public static int exercise_rep_unit = 2131623942;

        public static int exercise_repetition_types_count = 2131623943;

        public static int exercise_time_types_count = 2131623944;

        public static int fasting_average_hours_plural = 2131623945;

        public static int fasting_eval_completed_good = 2131623946;

        public static int fasting_eval_completed_high = 2131623947;

        public static int fasting_eval_completed_low = 2131623948;

        public static int fasting_hours_count = 2131623949;

        public static int fasting_weekly_days_plural = 2131623950;

        public static int med_eval_completed_average = 2131623951;

        public static int med_eval_completed_excellent = 2131623952;

        public static int med_eval_completed_good = 2131623953;

        public static int med_eval_completed_low = 2131623954;

        public static int medication_daily_count_plural = 2131623955;

        public static int medication_time_delete_count_plural = 2131623956;

        public static int stats_days_count = 2131623957;

        public static int stats_hours_count = 2131623958;

        public static int stats_medicines_count = 2131623959;

        public static int stats_reps_count = 2131623960;

        public static int stats_times_count = 2131623961;

        public static int stats_types_count = 2131623962;
    }

    public static final class string {
        private string() {}

        public static int alarm_dismiss = 2131755035;

        public static int alarm_exercise_goal_check = 2131755036;

        public static int alarm_exercise_title = 2131755037;

        public static int alarm_fasting_end = 2131755038;

        public static int alarm_fasting_start = 2131755039;

        public static int alarm_fasting_title = 2131755040;

        public static int alarm_medication_title = 2131755041;

        public static int alarm_service_default_medicine_name = 2131755042;

        public static int alarm_service_running = 2131755043;

        public static int alarm_service_running_content = 2131755044;

        public static int alarm_settings_activity_section = 2131755045;

        public static int alarm_settings_all_disabled = 2131755046;

        public static int alarm_settings_confirm = 2131755047;

        public static int alarm_settings_description = 2131755048;

        public static int alarm_settings_exercise = 2131755049;

        public static int alarm_settings_fasting = 2131755050;

        public static int alarm_settings_medication = 2131755051;

        public static int alarm_settings_sound_volume = 2131755052;

        public static int alarm_settings_title = 2131755053;

        public static int alarm_settings_vibration_intensity = 2131755054;

        public static int alarm_snooze = 2131755055;

        public static int alarm_timer_auto_stopped = 2131755056;

        public static int alarm_timer_countdown = 2131755057;

        public static int alarm_timer_instruction = 2131755058;

        public static int app_name = 2131755060;

        public static int back = 2131755061;

        public static int camera_capture_button = 2131755069;

        public static int camera_close_button = 2131755070;

        public static int camera_instruction = 2131755071;

        public static int camera_permission_cancel = 2131755072;

        public static int camera_permission_grant = 2131755073;

        public static int camera_permission_message = 2131755074;

        public static int camera_permission_title = 2131755075;

        public static int cancel = 2131755076;

        public static int click_guide_description = 2131755077;

        public static int complete = 2131755098;

        public static int confirm = 2131755099;

        public static int contact_dialog_close = 2131755100;

        public static int contact_dialog_description = 2131755101;

        public static int contact_dialog_email = 2131755102;

        public static int contact_dialog_email_subject = 2131755103;

        public static int contact_dialog_send_email = 2131755104;

        public static int contact_dialog_title = 2131755105;

        public static int day_friday = 2131755107;

        public static int day_full_friday = 2131755108;

        public static int day_full_monday = 2131755109;

        public static int day_full_saturday = 2131755110;

        public static int day_full_sunday = 2131755111;

        public static int day_full_thursday = 2131755112;

        public static int day_full_tuesday = 2131755113;

        public static int day_full_wednesday = 2131755114;

        public static int day_monday = 2131755115;

        public static int day_saturday = 2131755116;

        public static int day_short_friday = 2131755117;

        public static int day_short_monday = 2131755118;

        public static int day_short_saturday = 2131755119;

        public static int day_short_sunday = 2131755120;

        public static int day_short_thursday = 2131755121;

        public static int day_short_tuesday = 2131755122;

        public static int day_short_wednesday = 2131755123;

        public static int day_sunday = 2131755124;

        public static int day_table_friday = 2131755125;

        public static int day_table_monday = 2131755126;

        public static int day_table_saturday = 2131755127;

        public static int day_table_sunday = 2131755128;

        public static int day_table_thursday = 2131755129;

        public static int day_table_tuesday = 2131755130;

        public static int day_table_wednesday = 2131755131;

        public static int day_thursday = 2131755132;

        public static int day_tuesday = 2131755133;

        public static int day_wednesday = 2131755134;

        public static int delete = 2131755137;

        public static int edit = 2131755139;

        public static int exercise_actual_reps_label = 2131755140;

        public static int exercise_actual_time_label = 2131755141;

        public static int exercise_add = 2131755142;

        public static int exercise_add_button = 2131755143;

        public static int exercise_add_description = 2131755144;

        public static int exercise_add_exercise = 2131755145;

        public static int exercise_add_instruction = 2131755146;

        public static int exercise_add_new_type = 2131755147;

        public static int exercise_add_repetition_suggestion = 2131755148;

        public static int exercise_add_time_suggestion = 2131755149;

        public static int exercise_add_type_instruction = 2131755150;

        public static int exercise_alarm_anytime_note = 2131755151;

        public static int exercise_alarm_change_time = 2131755152;

        public static int exercise_alarm_continue_without = 2131755153;

        public static int exercise_alarm_delete = 2131755154;

        public static int exercise_alarm_not_set = 2131755155;

        public static int exercise_alarm_notification = 2131755156;

        public static int exercise_alarm_schedule_note = 2131755157;

        public static int exercise_alarm_set_complete = 2131755158;

        public static int exercise_alarm_set_time = 2131755159;

        public static int exercise_alarm_set_time_button = 2131755160;

        public static int exercise_alarm_setting = 2131755161;

        public static int exercise_alarm_setup_complete = 2131755162;

        public static int exercise_alarm_time_setting_title = 2131755163;

        public static int exercise_alarm_title = 2131755164;

        public static int exercise_check_achievement = 2131755165;

        public static int exercise_complete_all_goals = 2131755166;

        public static int exercise_complete_all_settings = 2131755167;

        public static int exercise_completed_description = 2131755168;

        public static int exercise_completion = 2131755169;

        public static int exercise_daily_goal_instruction = 2131755170;

        public static int exercise_days_format = 2131755171;

        public static int exercise_duration = 2131755172;

        public static int exercise_edit_complete_format = 2131755173;

        public static int exercise_eval_daily_encourage = 2131755174;

        public static int exercise_eval_daily_excellent = 2131755175;

        public static int exercise_eval_daily_good = 2131755176;

        public static int exercise_eval_no_records = 2131755177;

        public static int exercise_eval_variety = 2131755178;

        public static int exercise_free_record_management = 2131755179;

        public static int exercise_general_example = 2131755180;

        public static int exercise_go_to_management = 2131755181;

        public static int exercise_goal_check_time = 2131755182;

        public static int exercise_goal_day_goal_instruction = 2131755183;

        public static int exercise_goal_edit = 2131755184;

        public static int exercise_goal_planning = 2131755185;

        public static int exercise_goal_repetition_based = 2131755186;

        public static int exercise_goal_reps_format = 2131755187;

        public static int exercise_goal_setting_title = 2131755188;

        public static int exercise_goal_summary = 2131755189;

        public static int exercise_goal_summary_complete = 2131755190;

        public static int exercise_goal_summary_title = 2131755191;

        public static int exercise_goal_time_based = 2131755192;

        public static int exercise_goal_time_format = 2131755193;

        public static int exercise_goal_type_selection = 2131755194;

        public static int exercise_healthy_day = 2131755195;

        public static int exercise_later = 2131755196;

        public static int exercise_management_description = 2131755197;

        public static int exercise_management_title = 2131755198;

        public static int exercise_manual_check = 2131755199;

        public static int exercise_memo_placeholder = 2131755200;

        public static int exercise_memo_title = 2131755201;

        public static int exercise_no_goals_set = 2131755202;

        public static int exercise_no_repetition_goals = 2131755203;

        public static int exercise_no_schedule = 2131755204;

        public static int exercise_no_time_goals = 2131755205;

        public static int exercise_record_results = 2131755206;

        public static int exercise_record_saved = 2131755207;

        public static int exercise_record_title = 2131755208;

        public static int exercise_repetition_category = 2131755209;

        public static int exercise_repetition_example = 2131755210;

        public static int exercise_repetition_goal_setting = 2131755211;

        public static int exercise_repetition_goals_format = 2131755212;

        public static int exercise_reps_placeholder = 2131755213;

        public static int exercise_reps_suffix = 2131755214;

        public static int exercise_rest_day = 2131755215;

        public static int exercise_review_alarm_description = 2131755216;

        public static int exercise_review_alarm_title = 2131755217;

        public static int exercise_save_and_next = 2131755218;

        public static int exercise_save_record = 2131755219;

        public static int exercise_schedule_check = 2131755220;

        public static int exercise_schedule_title = 2131755221;

        public static int exercise_self_management = 2131755222;

        public static int exercise_self_notification = 2131755223;

        public static int exercise_set_alarm = 2131755224;

        public static int exercise_setting_complete_format = 2131755225;

        public static int exercise_stats_confirm = 2131755226;

        public static int exercise_stats_daily_achievement = 2131755227;

        public static int exercise_stats_daily_achievement_description = 2131755228;

        public static int exercise_stats_daily_achievement_info = 2131755229;

        public static int exercise_stats_days_format = 2131755230;

        public static int exercise_stats_exercise_days = 2131755231;

        public static int exercise_stats_exercise_types = 2131755232;

        public static int exercise_stats_info_button = 2131755233;

        public static int exercise_stats_no_goals = 2131755234;

        public static int exercise_stats_no_memo = 2131755235;

        public static int exercise_stats_no_weekly_records = 2131755236;

        public static int exercise_stats_reps_format = 2131755237;

        public static int exercise_stats_time_format = 2131755238;

        public static int exercise_stats_total_reps = 2131755239;

        public static int exercise_stats_total_time = 2131755240;

        public static int exercise_stats_type_achievement = 2131755241;

        public static int exercise_stats_type_achievement_description = 2131755242;

        public static int exercise_stats_type_achievement_info = 2131755243;

        public static int exercise_stats_types_format = 2131755244;

        public static int exercise_stats_weekly_evaluation = 2131755245;

        public static int exercise_stats_weekly_evaluation_description = 2131755246;

        public static int exercise_stats_weekly_evaluation_info = 2131755247;

        public static int exercise_stats_weekly_memo = 2131755248;

        public static int exercise_stats_weekly_memo_description = 2131755249;

        public static int exercise_stats_weekly_memo_info = 2131755250;

        public static int exercise_stats_weekly_performance = 2131755251;

        public static int exercise_stats_weekly_performance_description = 2131755252;

        public static int exercise_stats_weekly_performance_info = 2131755253;

        public static int exercise_tab = 2131755254;

        public static int exercise_tab_not_set = 2131755255;

        public static int exercise_table_header = 2131755256;

        public static int exercise_table_reps_format = 2131755257;

        public static int exercise_table_scroll_guide = 2131755258;

        public static int exercise_table_time_format = 2131755259;

        public static int exercise_time_category = 2131755260;

        public static int exercise_time_example = 2131755261;

        public static int exercise_time_goal_setting = 2131755262;

        public static int exercise_time_goals_format = 2131755263;

        public static int exercise_time_placeholder = 2131755264;

        public static int exercise_time_suffix = 2131755265;

        public static int exercise_today = 2131755266;

        public static int exercise_today_record = 2131755267;

        public static int exercise_type_list_title = 2131755268;

        public static int exercise_type_name_label = 2131755269;

        public static int exercise_unit_repetitions = 2131755270;

        public static int exercise_unit_time = 2131755271;

        public static int exercise_weekly_statistics = 2131755272;

        public static int exercise_weekly_stats = 2131755273;

        public static int fasting_add_fasting = 2131755277;

        public static int fasting_alarm_confirm = 2131755278;

        public static int fasting_alarm_confirm_record = 2131755279;

        public static int fasting_alarm_enable = 2131755280;

        public static int fasting_alarm_enable_anytime_note = 2131755281;

        public static int fasting_alarm_enable_description = 2131755282;

        public static int fasting_alarm_end = 2131755283;

        public static int fasting_alarm_end_label = 2131755284;

        public static int fasting_alarm_end_message = 2131755285;

        public static int fasting_alarm_end_title = 2131755286;

        public static int fasting_alarm_info_description = 2131755287;

        public static int fasting_alarm_info_title = 2131755288;

        public static int fasting_alarm_list_title = 2131755289;

        public static int fasting_alarm_notification = 2131755290;

        public static int fasting_alarm_schedule_note = 2131755291;

        public static int fasting_alarm_setting_button = 2131755292;

        public static int fasting_alarm_setting_title = 2131755293;

        public static int fasting_alarm_setup_complete = 2131755294;

        public static int fasting_alarm_start = 2131755295;

        public static int fasting_alarm_start_label = 2131755296;

        public static int fasting_alarm_start_message = 2131755297;

        public static int fasting_alarm_start_title = 2131755298;

        public static int fasting_autonomous_management_message = 2131755299;

        public static int fasting_average_hours = 2131755300;

        public static int fasting_average_time = 2131755301;

        public static int fasting_back_button = 2131755302;

        public static int fasting_change_time = 2131755303;

        public static int fasting_completion = 2131755304;

        public static int fasting_current_weight = 2131755305;

        public static int fasting_current_weight_label = 2131755306;

        public static int fasting_day_selection = 2131755307;

        public static int fasting_day_setting_format = 2131755308;

        public static int fasting_days_count = 2131755309;

        public static int fasting_days_format = 2131755310;

        public static int fasting_desired_weight = 2131755311;

        public static int fasting_duration = 2131755312;

        public static int fasting_end_time = 2131755313;

        public static int fasting_end_time_format = 2131755314;

        public static int fasting_eval_achievement_excellent = 2131755315;

        public static int fasting_eval_achievement_good = 2131755316;

        public static int fasting_eval_achievement_low = 2131755317;

        public static int fasting_eval_no_records = 2131755318;

        public static int fasting_eval_weight_below_target = 2131755319;

        public static int fasting_eval_weight_gain_warning = 2131755320;

        public static int fasting_eval_weight_gained = 2131755321;

        public static int fasting_eval_weight_loss_good = 2131755322;

        public static int fasting_eval_weight_maintained = 2131755323;

        public static int fasting_eval_weight_no_record = 2131755324;

        public static int fasting_eval_weight_progress_good = 2131755325;

        public static int fasting_eval_weight_progress_steady = 2131755326;

        public static int fasting_eval_weight_remaining = 2131755327;

        public static int fasting_eval_weight_stable = 2131755328;

        public static int fasting_eval_weight_target_achieved = 2131755329;

        public static int fasting_eval_weight_target_achieved_with_loss = 2131755330;

        public static int fasting_go_to_management = 2131755331;

        public static int fasting_goal_edit = 2131755332;

        public static int fasting_goal_planning = 2131755333;

        public static int fasting_goal_planning_title = 2131755334;

        public static int fasting_goal_setup_complete = 2131755335;

        public static int fasting_goal_summary = 2131755336;

        public static int fasting_healthy_change_start = 2131755337;

        public static int fasting_hours_format = 2131755338;

        public static int fasting_management_description = 2131755339;

        public static int fasting_management_setup_complete = 2131755340;

        public static int fasting_management_title = 2131755341;

        public static int fasting_memo_hint = 2131755342;

        public static int fasting_memo_title = 2131755343;

        public static int fasting_no_schedule = 2131755344;

        public static int fasting_record_saved = 2131755345;

        public static int fasting_record_title = 2131755346;

        public static int fasting_rest_day_title = 2131755347;

        public static int fasting_save_and_next = 2131755348;

        public static int fasting_save_error = 2131755349;

        public static int fasting_save_record = 2131755350;

        public static int fasting_schedule_check = 2131755351;

        public static int fasting_schedule_confirm = 2131755352;

        public static int fasting_schedule_end = 2131755353;

        public static int fasting_schedule_start = 2131755354;

        public static int fasting_schedule_title = 2131755355;

        public static int fasting_self_management_complete = 2131755356;

        public static int fasting_self_management_description = 2131755357;

        public static int fasting_self_management_title = 2131755358;

        public static int fasting_self_notification = 2131755359;

        public static int fasting_start_time = 2131755360;

        public static int fasting_start_time_label = 2131755361;

        public static int fasting_start_time_picker_title = 2131755362;

        public static int fasting_stats_achievement_rate = 2131755363;

        public static int fasting_stats_completed_fasting = 2131755364;

        public static int fasting_stats_confirm = 2131755365;

        public static int fasting_stats_count_format = 2131755366;

        public static int fasting_stats_current_weight = 2131755367;

        public static int fasting_stats_daily_achievement = 2131755368;

        public static int fasting_stats_daily_achievement_description = 2131755369;

        public static int fasting_stats_daily_achievement_info = 2131755370;

        public static int fasting_stats_data_load_error = 2131755371;

        public static int fasting_stats_error_title = 2131755372;

        public static int fasting_stats_fasting_time = 2131755373;

        public static int fasting_stats_info_button = 2131755374;

        public static int fasting_stats_no_chart_data = 2131755375;

        public static int fasting_stats_no_memo = 2131755376;

        public static int fasting_stats_no_records_today = 2131755377;

        public static int fasting_stats_no_weekly_records = 2131755378;

        public static int fasting_stats_no_weight_data = 2131755379;

        public static int fasting_stats_rate_format = 2131755380;

        public static int fasting_stats_target_weight_legend = 2131755381;

        public static int fasting_stats_time_format = 2131755382;

        public static int fasting_stats_weekly_evaluation = 2131755383;

        public static int fasting_stats_weekly_evaluation_description = 2131755384;

        public static int fasting_stats_weekly_evaluation_info = 2131755385;

        public static int fasting_stats_weekly_memo = 2131755386;

        public static int fasting_stats_weekly_memo_description = 2131755387;

        public static int fasting_stats_weekly_memo_info = 2131755388;

        public static int fasting_stats_weekly_performance = 2131755389;

        public static int fasting_stats_weekly_performance_description = 2131755390;

        public static int fasting_stats_weekly_performance_info = 2131755391;

        public static int fasting_stats_weight_change_legend = 2131755392;

        public static int fasting_stats_weight_chart = 2131755393;

        public static int fasting_stats_weight_chart_description = 2131755394;

        public static int fasting_stats_weight_chart_info = 2131755395;

        public static int fasting_stats_weight_format = 2131755396;

        public static int fasting_systematic_management_message = 2131755397;

        public static int fasting_tab = 2131755398;

        public static int fasting_target_weight = 2131755399;

        public static int fasting_target_weight_label = 2131755400;

        public static int fasting_target_weight_summary = 2131755401;

        public static int fasting_today = 2131755402;

        public static int fasting_today_goal = 2131755403;

        public static int fasting_today_goals = 2131755404;

        public static int fasting_today_record = 2131755405;

        public static int fasting_today_weight = 2131755406;

        public static int fasting_type_16_8 = 2131755407;

        public static int fasting_type_18_6 = 2131755408;

        public static int fasting_type_20_4 = 2131755409;

        public static int fasting_type_label = 2131755410;

        public static int fasting_view_weekly_stats = 2131755411;

        public static int fasting_weekly_days = 2131755412;

        public static int fasting_weekly_schedule = 2131755413;

        public static int fasting_weekly_stats = 2131755414;

        public static int fasting_weekly_status = 2131755415;

        public static int fasting_weight_format = 2131755416;

        public static int fasting_weight_gain_format = 2131755417;

        public static int fasting_weight_label = 2131755418;

        public static int fasting_weight_loss_format = 2131755419;

        public static int fasting_weight_setting = 2131755420;

        public static int gcm_defaultSenderId = 2131755421;

        public static int google_api_key = 2131755422;

        public static int google_app_id = 2131755423;

        public static int google_crash_reporting_api_key = 2131755424;

        public static int google_storage_bucket = 2131755425;

        public static int main_exit_dialog_cancel = 2131755484;

        public static int main_exit_dialog_exit = 2131755485;

        public static int main_exit_dialog_message = 2131755486;

        public static int main_exit_dialog_question = 2131755487;

        public static int main_exit_dialog_title = 2131755488;

        public static int main_tab_exercise = 2131755489;

        public static int main_tab_fasting = 2131755490;

        public static int main_tab_medication = 2131755491;

        public static int main_tab_settings = 2131755492;

        public static int main_tab_statistics = 2131755493;

        public static int med_eval_current_compliance_rate = 2131755494;

        public static int med_eval_low_compliance_multiple = 2131755495;

        public static int med_eval_low_compliance_single = 2131755496;

        public static int med_eval_no_medicines = 2131755497;

        public static int med_eval_no_records = 2131755498;

        public static int med_eval_on_time_average = 2131755499;

        public static int med_eval_on_time_excellent = 2131755500;

        public static int med_eval_on_time_good = 2131755501;

        public static int med_eval_on_time_low = 2131755502;

        public static int med_stats_average_rate = 2131755503;

        public static int med_stats_confirm = 2131755504;

        public static int med_stats_daily_status = 2131755505;

        public static int med_stats_daily_status_description = 2131755506;

        public static int med_stats_daily_status_info = 2131755507;

        public static int med_stats_info_button = 2131755508;

        public static int med_stats_intake_records = 2131755509;

        public static int med_stats_medicine_status = 2131755510;

        public static int med_stats_medicine_status_description = 2131755511;

        public static int med_stats_medicine_status_info = 2131755512;

        public static int med_stats_medicines_format = 2131755513;

        public static int med_stats_no_memo = 2131755514;

        public static int med_stats_no_records_today = 2131755515;

        public static int med_stats_no_weekly_records = 2131755516;

        public static int med_stats_on_time_rate = 2131755517;

        public static int med_stats_rate_format = 2131755518;

        public static int med_stats_records_format = 2131755519;

        public static int med_stats_registered_medicines = 2131755520;

        public static int med_stats_weekly_evaluation = 2131755521;

        public static int med_stats_weekly_evaluation_description = 2131755522;

        public static int med_stats_weekly_evaluation_info = 2131755523;

        public static int med_stats_weekly_memo = 2131755524;

        public static int med_stats_weekly_memo_description = 2131755525;

        public static int med_stats_weekly_memo_info = 2131755526;

        public static int med_stats_weekly_performance = 2131755527;

        public static int med_stats_weekly_performance_description = 2131755528;

        public static int med_stats_weekly_performance_info = 2131755529;

        public static int medication_add_time = 2131755530;

        public static int medication_alarm_complete_message = 2131755531;

        public static int medication_alarm_no = 2131755532;

        public static int medication_alarm_request = 2131755533;

        public static int medication_alarm_setup_complete = 2131755534;

        public static int medication_alarm_yes = 2131755535;

        public static int medication_check_intake_record = 2131755536;

        public static int medication_completed_description = 2131755537;

        public static int medication_completion = 2131755538;

        public static int medication_daily_schedule = 2131755539;

        public static int medication_day_friday = 2131755540;

        public static int medication_day_monday = 2131755541;

        public static int medication_day_saturday = 2131755542;

        public static int medication_day_sunday = 2131755543;

        public static int medication_day_thursday = 2131755544;

        public static int medication_day_tuesday = 2131755545;

        public static int medication_day_wednesday = 2131755546;

        public static int medication_default_name = 2131755547;

        public static int medication_delete_time = 2131755548;

        public static int medication_go_to_management = 2131755549;

        public static int medication_intake_photo = 2131755550;

        public static int medication_management_description = 2131755551;

        public static int medication_management_title = 2131755552;

        public static int medication_name = 2131755553;

        public static int medication_name_edit = 2131755554;

        public static int medication_name_edit_title = 2131755555;

        public static int medication_name_label = 2131755556;

        public static int medication_no_schedule = 2131755557;

        public static int medication_no_scheduled_times = 2131755558;

        public static int medication_photo_description = 2131755559;

        public static int medication_schedule_check = 2131755560;

        public static int medication_schedule_confirm = 2131755561;

        public static int medication_schedule_daily = 2131755562;

        public static int medication_schedule_friday = 2131755563;

        public static int medication_schedule_monday = 2131755564;

        public static int medication_schedule_saturday = 2131755565;

        public static int medication_schedule_sunday = 2131755566;

        public static int medication_schedule_thursday = 2131755567;

        public static int medication_schedule_time = 2131755568;

        public static int medication_schedule_title = 2131755569;

        public static int medication_schedule_tuesday = 2131755570;

        public static int medication_schedule_wednesday = 2131755571;

        public static int medication_scheduled_times = 2131755572;

        public static int medication_self_management = 2131755573;

        public static int medication_self_management_message = 2131755574;

        public static int medication_status_completed = 2131755575;

        public static int medication_status_early = 2131755576;

        public static int medication_status_late = 2131755577;

        public static int medication_status_on_time = 2131755578;

        public static int medication_status_scheduled = 2131755579;

        public static int medication_tab = 2131755580;

        public static int medication_time = 2131755581;

        public static int medication_time_delete_empty = 2131755582;

        public static int medication_time_delete_instruction = 2131755583;

        public static int medication_time_delete_title = 2131755584;

        public static int medication_time_not_set = 2131755585;

        public static int medication_time_setting = 2131755586;

        public static int medication_time_setup_complete = 2131755587;

        public static int medication_today = 2131755588;

        public static int medication_today_record = 2131755589;

        public static int medicine_actual_time = 2131755590;

        public static int medicine_add_button = 2131755591;

        public static int medicine_intake_button_text = 2131755592;

        public static int medicine_intake_complete = 2131755593;

        public static int medicine_intake_record = 2131755594;

        public static int medicine_no_medicines = 2131755595;

        public static int medicine_no_medicines_description = 2131755596;

        public static int medicine_no_medicines_today = 2131755597;

        public static int medicine_no_medicines_today_description = 2131755598;

        public static int medicine_photo_description = 2131755599;

        public static int medicine_record_save = 2131755600;

        public static int medicine_record_saved = 2131755601;

        public static int medicine_record_saved_toast = 2131755602;

        public static int medicine_save_error_toast = 2131755603;

        public static int medicine_scheduled_time = 2131755604;

        public static int medicine_time_early_days = 2131755605;

        public static int medicine_time_early_hours = 2131755606;

        public static int medicine_time_early_minutes = 2131755607;

        public static int medicine_time_late_days = 2131755608;

        public static int medicine_time_late_hours = 2131755609;

        public static int medicine_time_late_minutes = 2131755610;

        public static int medicine_time_on_time = 2131755611;

        public static int medicine_today_back_button = 2131755612;

        public static int medicine_today_memo_hint = 2131755613;

        public static int medicine_today_memo_title = 2131755614;

        public static int medicine_today_record_title = 2131755615;

        public static int medicine_weekly_stats = 2131755616;

        public static int month_april = 2131755617;

        public static int month_august = 2131755618;

        public static int month_december = 2131755619;

        public static int month_february = 2131755620;

        public static int month_january = 2131755621;

        public static int month_july = 2131755622;

        public static int month_june = 2131755623;

        public static int month_march = 2131755624;

        public static int month_may = 2131755625;

        public static int month_november = 2131755626;

        public static int month_october = 2131755627;

        public static int month_september = 2131755628;

        public static int next = 2131755633;

        public static int no = 2131755634;

        public static int notification_action_stop_alarm = 2131755636;

        public static int notification_channel_exercise_description = 2131755637;

        public static int notification_channel_exercise_title = 2131755638;

        public static int notification_channel_medicine_description = 2131755639;

        public static int notification_channel_medicine_title = 2131755640;

        public static int notification_exercise_big_text = 2131755641;

        public static int notification_exercise_content = 2131755642;

        public static int notification_exercise_title = 2131755643;

        public static int notification_fasting_big_text = 2131755644;

        public static int notification_fasting_end_message = 2131755645;

        public static int notification_fasting_end_title = 2131755646;

        public static int notification_fasting_start_message = 2131755647;

        public static int notification_fasting_start_title = 2131755648;

        public static int notification_icon_description = 2131755649;

        public static int notification_medicine_action_stop = 2131755650;

        public static int notification_medicine_big_text = 2131755651;

        public static int notification_medicine_content = 2131755652;

        public static int notification_medicine_title = 2131755653;

        public static int notification_permission_allow = 2131755654;

        public static int notification_permission_deny = 2131755655;

        public static int notification_permission_main_message = 2131755656;

        public static int notification_permission_system_subtitle = 2131755657;

        public static int notification_permission_system_title = 2131755658;

        public static int ok = 2131755670;

        public static int opensource_apache_license = 2131755672;

        public static int opensource_confirm = 2131755673;

        public static int opensource_dialog_description = 2131755674;

        public static int opensource_dialog_title = 2131755675;

        public static int opensource_footer = 2131755676;

        public static int opensource_jetpack_compose = 2131755677;

        public static int opensource_kotlin = 2131755678;

        public static int opensource_material_design = 2131755679;

        public static int pause = 2131755680;

        public static int permission_alarm_dialog_message = 2131755681;

        public static int permission_alarm_dialog_title = 2131755682;

        public static int permission_alarm_message = 2131755683;

        public static int permission_alarm_settings_path = 2131755684;

        public static int permission_alarm_title = 2131755685;

        public static int permission_both_message = 2131755686;

        public static int permission_cancel = 2131755687;

        public static int permission_combined_message = 2131755688;

        public static int permission_combined_title = 2131755689;

        public static int permission_go_to_settings = 2131755690;

        public static int permission_grant = 2131755691;

        public static int permission_later = 2131755692;

        public static int permission_notification_message = 2131755693;

        public static int permission_notification_title = 2131755694;

        public static int permission_overlay_message = 2131755695;

        public static int permission_overlay_settings_button = 2131755696;

        public static int permission_overlay_title = 2131755697;

        public static int permission_proceed_without = 2131755698;

        public static int permission_set_permission = 2131755699;

        public static int permission_settings = 2131755700;

        public static int permission_warning_dialog_message = 2131755701;

        public static int permission_warning_dialog_title = 2131755702;

        public static int photo_capture_button = 2131755703;

        public static int photo_capture_first_instruction = 2131755704;

        public static int photo_capture_title = 2131755705;

        public static int photo_existing_medicines = 2131755706;

        public static int photo_newly_added = 2131755707;

        public static int photo_newly_added_medicines = 2131755708;

        public static int photo_time_setting_button = 2131755709;

        public static int project_id = 2131755710;

        public static int resume = 2131755713;

        public static int save = 2131755721;

        public static int settings_about = 2131755724;

        public static int settings_alarm_description = 2131755725;

        public static int settings_alarm_title = 2131755726;

        public static int settings_backup = 2131755727;

        public static int settings_contact_description = 2131755728;

        public static int settings_contact_title = 2131755729;

        public static int settings_notification = 2131755730;

        public static int settings_opensource_description = 2131755731;

        public static int settings_opensource_title = 2131755732;

        public static int settings_tab = 2131755733;

        public static int settings_title = 2131755734;

        public static int settings_version = 2131755735;

        public static int settings_version_description = 2131755736;

        public static int settings_version_title = 2131755737;

        public static int start = 2131755738;

        public static int statistics_exercise = 2131755739;

        public static int statistics_fasting = 2131755740;

        public static int statistics_initial_confirm_button = 2131755741;

        public static int statistics_initial_info_content = 2131755742;

        public static int statistics_initial_info_icon_description = 2131755743;

        public static int statistics_initial_info_title = 2131755744;

        public static int statistics_initial_tab_exercise = 2131755745;

        public static int statistics_initial_tab_fasting = 2131755746;

        public static int statistics_initial_tab_medication = 2131755747;

        public static int statistics_initial_title = 2131755748;

        public static int statistics_medication = 2131755749;

        public static int statistics_monthly = 2131755750;

        public static int statistics_tab = 2131755751;

        public static int statistics_weekly = 2131755752;

        public static int statistics_yearly = 2131755753;

        public static int stop = 2131755755;

        public static int time_am = 2131755759;

        public static int time_format_24hour = 2131755760;

        public static int time_hour = 2131755761;

        public static int time_minute = 2131755762;

        public static int time_pm = 2131755763;

        public static int time_set = 2131755764;

        public static int time_setting_cancel = 2131755765;

        public static int time_setting_complete_button = 2131755766;

        public static int time_setting_confirm = 2131755767;

        public static int time_setting_daily_intake = 2131755768;

        public static int time_setting_day_selection = 2131755769;

        public static int time_setting_dialog_title = 2131755770;

        public static int time_setting_existing_medicines = 2131755771;

        public static int time_setting_newly_added_medicines = 2131755772;

        public static int time_setting_no_medicines = 2131755773;

        public static int time_setting_selected_days_intake = 2131755774;

        public static int time_setting_title = 2131755775;

        public static int tutorial_exercise = 2131755778;

        public static int tutorial_exercise_icon_description = 2131755779;

        public static int tutorial_fasting = 2131755780;

        public static int tutorial_fasting_icon_description = 2131755781;

        public static int tutorial_finish = 2131755782;

        public static int tutorial_logo_description = 2131755783;

        public static int tutorial_medication = 2131755784;

        public static int tutorial_medication_icon_description = 2131755785;

        public static int tutorial_nav_next = 2131755786;

        public static int tutorial_nav_previous = 2131755787;

        public static int tutorial_notification_icon_description = 2131755788;

        public static int tutorial_page1_subtitle = 2131755789;

        public static int tutorial_page1_title = 2131755790;

        public static int tutorial_page2_subtitle = 2131755791;

        public static int tutorial_page2_title = 2131755792;

        public static int tutorial_page3_subtitle = 2131755793;

        public static int tutorial_page3_title = 2131755794;

        public static int tutorial_page4_subtitle = 2131755795;

        public static int tutorial_page4_title = 2131755796;

        public static int tutorial_page5_subtitle = 2131755797;

        public static int tutorial_page5_title = 2131755798;

        public static int tutorial_page6_allow_button = 2131755799;

        public static int tutorial_page6_click_guide_description = 2131755800;

        public static int tutorial_page6_confirm_button = 2131755801;

        public static int tutorial_page6_deny_button = 2131755802;

        public static int tutorial_page6_dialog_subtitle = 2131755803;

        public static int tutorial_page6_dialog_title = 2131755804;

        public static int tutorial_page6_main_message = 2131755805;

        public static int tutorial_skip = 2131755806;

        public static int tutorial_statistics = 2131755807;

        public static int tutorial_statistics_icon_description = 2131755808;

        public static int tutorial_welcome = 2131755809;

        public static int version_info_app_name = 2131755810;

        public static int version_info_confirm = 2131755811;

        public static int version_info_description = 2131755812;

        public static int version_info_title = 2131755813;

        public static int version_info_version = 2131755814;

        public static int weight_gain = 2131755816;

        public static int weight_loss = 2131755817;

        public static int weight_unit_apply = 2131755818;

        public static int weight_unit_auto_detect = 2131755819;

        public static int weight_unit_auto_detect_tip = 2131755820;

        public static int weight_unit_auto_detect_use = 2131755821;

        public static int weight_unit_cancel = 2131755822;

        public static int weight_unit_current_status = 2131755823;

        public static int weight_unit_kg = 2131755824;

        public static int weight_unit_kg_description = 2131755825;

        public static int weight_unit_lbs = 2131755826;

        public static int weight_unit_lbs_description = 2131755827;

        public static int weight_unit_setting_description = 2131755828;

        public static int weight_unit_setting_title = 2131755829;

        public static int weight_unit_user_setting = 2131755830;

        public static int yes = 2131755831;
    }

    public static final class style {
        private style() {}

        public static int RoundedDialogTheme = 2131820718;

        public static int Theme_Puncmedi = 2131820815;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;

        public static int data_extraction_rules = 2131951617;
    }
}
