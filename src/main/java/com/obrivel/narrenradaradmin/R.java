package com.obrivel.narrenradaradmin;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034223;
        public static int purple_200 = 2131034874;
        public static int purple_500 = 2131034875;
        public static int purple_700 = 2131034876;
        public static int teal_200 = 2131035232;
        public static int teal_700 = 2131035233;
        public static int white = 2131035238;

        private color() {
        }
    }

    public static final class drawable {
        public static int add = 2131165304;
        public static int attached_file = 2131165305;
        public static int bg = 2131165308;
        public static int cloud_upload = 2131165317;
        public static int delete = 2131165460;
        public static int club = 2131165318;
        public static int club_cover = 2131165319;
        public static int edit = 2131165461;
        public static int event_menu_logo = 2131165463;
        public static int hexxer = 2131165346;
        public static int ic_launcher_background = 2131165357;
        public static int ic_launcher_foreground = 2131165358;
        public static int img = 2131165370;
        public static int logo_app = 2131165371;
        public static int logo_app_new = 2131165372;
        public static int logout = 2131165373;
        public static int password_off = 2131165446;
        public static int password_on = 2131165447;
        public static int person_placeholder_1 = 2131165464;
        public static int remove = 2131165462;
        public static int search = 2131165455;
        public static int view_ic = 2131165459;

        private drawable() {
        }
    }

    public static final class font {
        public static int arial_bold = 2131230720;
        public static int arial_regular = 2131230721;
        public static int catamara_bold = 2131230722;
        public static int catamaran_light = 2131230723;
        public static int catamaran_medium = 2131230724;
        public static int catamaran_regular = 2131230725;
        public static int catamaran_semibold = 2131230726;
        public static int comfortaa_bold = 2131230727;
        public static int comfortaa_light = 2131230728;
        public static int comfortaa_medium = 2131230729;
        public static int comfortaa_regular = 2131230730;
        public static int comfortaa_semibold = 2131230731;
        public static int fugazone_regular = 2131230732;
        public static int ptsans_bold = 2131230733;
        public static int ptsans_regular = 2131230734;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int activate = 2131820571;
        public static int add_location_link = 2131820980;
        public static int add_character_photo = 2131820572;
        public static int add_club_user = 2131820573;
        public static int add_cover_photo = 2131820574;
        public static int add_event_image = 2131820575;
        public static int add_more = 2131820576;
        public static int add_more_characters = 2131820577;
        public static int add_new_club = 2131820578;
        public static int add_region = 2131820579;
        public static int add_region_photo = 2131820580;
        public static int add_zunftmeister_photo = 2131820581;
        public static int address = 2131820582;
        public static int app_name = 2131820586;
        public static int are_you_sure_you_want_to_delete_the_away_dates_for = 2131820588;
        public static int are_you_sure_you_want_to_delete_this_club_this_action_cannot_be_undone = 2131820589;
        public static int are_you_sure_you_want_to_delete_this_event_this_action_cannot_be_undone = 2131820590;
        public static int are_you_sure_you_want_to_delete_this_region_this_action_cannot_be_undone = 2131820591;
        public static int are_you_sure_you_want_to_logout = 2131820592;
        public static int away_dates_with_bus_times = 2131820593;
        public static int cancel = 2131820607;
        public static int choose_time = 2131820611;
        public static int city = 2131820612;
        public static int club_email = 2131820616;
        public static int club_logo = 2131820617;
        public static int club_master = 2131820618;
        public static int club_master_name = 2131820619;
        public static int club_name = 2131820620;
        public static int club_users = 2131820621;
        public static int clubs = 2131820622;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820623;
        public static int confirm = 2131820642;
        public static int confirm_password = 2131820643;
        public static int contact = 2131820644;
        public static int create_away_dates = 2131820646;
        public static int create_club = 2131820647;
        public static int create_event = 2131820648;
        public static int create_your_own_event = 2131820649;
        public static int creating_event = 2131820650;
        public static int current_file = 2131820651;
        public static int current_logo = 2131820652;
        public static int delete = 2131820655;
        public static int delete_away_dates = 2131820656;
        public static int delete_club = 2131820657;
        public static int delete_event = 2131820658;
        public static int delete_event_confirmation = 2131820659;
        public static int delete_region = 2131820660;
        public static int departure_times = 2131820661;
        public static int description = 2131820662;
        public static int device_location = 2131820663;
        public static int document_name = 2131820664;
        public static int documents = 2131820665;
        public static int edit_event = 2131820667;
        public static int edit_region = 2131820668;
        public static int email = 2131820669;
        public static int end_time = 2131820670;
        public static int enter_event_description = 2131820671;
        public static int enter_event_name = 2131820672;
        public static int enter_postcode_town = 2131820673;
        public static int enter_region_name = 2131820674;
        public static int enter_sponsor_link = 2131820675;
        public static int enter_your_email = 2131820676;
        public static int enter_your_password = 2131820677;
        public static int entry_time = 2131820678;
        public static int error_deleting_event = 2131820680;
        public static int error_updating_event = 2131820682;
        public static int event = 2131820683;
        public static int event_created_successfully = 2131820684;
        public static int event_date = 2131820685;
        public static int event_deleted_successfully = 2131820686;
        public static int event_description = 2131820687;
        public static int event_image = 2131820688;
        public static int event_location = 2131820689;
        public static int event_name = 2131820690;
        public static int event_not_yet_created_by_the_organizer = 2131820691;
        public static int event_updated_successfully = 2131820692;
        public static int event_validation_error = 2131820693;
        public static int fetching_data = 2131820700;
        public static int file_selected = 2131820701;
        public static int firebase_database_url = 2131820702;
        public static int flyer_image = 2131820703;
        public static int flyer_selected = 2131820704;
        public static int gcm_defaultSenderId = 2131820705;
        public static int geographische_lage = 2131820706;
        public static int getting_address = 2131820707;
        public static int google_api_key = 2131820708;
        public static int google_app_id = 2131820709;
        public static int google_crash_reporting_api_key = 2131820710;
        public static int google_storage_bucket = 2131820711;
        public static int ground_plan = 2131820712;
        public static int line_up = 2131820718;
        public static int location_accuracy_message = 2131820719;
        public static int location_details = 2131820720;
        public static int location_link = 2131820721;
        public static int location_name = 2131820722;
        public static int location_services_disabled = 2131820723;
        public static int location_services_message = 2131820724;
        public static int location_url = 2131820725;
        public static int locations = 2131820726;
        public static int logo_selected = 2131820727;
        public static int logout = 2131820728;
        public static int master_address = 2131820801;
        public static int master_email = 2131820802;
        public static int master_phone = 2131820803;
        public static int mitgliedschaft_k_ndigen = 2131820826;
        public static int narrenfigur = 2131820889;
        public static int narrenfiguren = 2131820890;
        public static int new_file_selected = 2131820892;
        public static int new_flyer_selected = 2131820893;
        public static int new_logo_selected = 2131820894;
        public static int no = 2131820895;
        public static int no_thanks = 2131820896;
        public static int ok = 2131820898;
        public static int other_documents = 2131820899;
        public static int our_partners = 2131820900;
        public static int password = 2131820901;
        public static int postcode_town = 2131820915;
        public static int presented_by = 2131820916;
        public static int profile = 2131820917;
        public static int profile_nzg = 2131820918;
        public static int project_id = 2131820919;
        public static int region_name = 2131820922;
        public static int regions = 2131820923;
        public static int registrierungsanfrage = 2131820924;
        public static int remove_flyer = 2131820978;
        public static int remove_link = 2131820979;
        public static int reset_password = 2131820925;
        public static int return_times = 2131820926;
        public static int route = 2131820927;
        public static int save_away_dates = 2131820928;
        public static int saving = 2131820929;
        public static int search_location = 2131820930;
        public static int select_event = 2131820935;
        public static int select_event_date = 2131820936;
        public static int select_event_location = 2131820937;
        public static int select_flyer = 2131820938;
        public static int select_image_or_pdf = 2131820939;
        public static int select_location = 2131820940;
        public static int select_region = 2131820941;
        public static int select_sponsor_logo = 2131820942;
        public static int select_time = 2131820943;
        public static int selected_location = 2131820945;
        public static int selection_sorted_by_alphabet = 2131820946;
        public static int sponsor_link = 2131820949;
        public static int sponsor_logo = 2131820950;
        public static int sponsor_package = 2131820951;
        public static int sponsor_validation_error = 2131820952;
        public static int sponsoring = 2131820953;
        public static int start_time = 2131820954;
        public static int tap_to_select_from_gallery = 2131820961;
        public static int tap_to_upload_your_club_logo = 2131820962;
        public static int title = 2131820964;
        public static int update_event = 2131820967;
        public static int update_region = 2131820968;
        public static int updating_event = 2131820969;
        public static int upload_event_poster_image = 2131820970;
        public static int upload_image_or_pdf = 2131820971;
        public static int verband_ring_bund_vereinigung_etc = 2131820972;
        public static int weather = 2131820973;
        public static int website = 2131820974;
        public static int website_name = 2131820975;
        public static int website_url = 2131820976;
        public static int yes = 2131820977;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Narrenradaradminandroid = 2131886707;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
