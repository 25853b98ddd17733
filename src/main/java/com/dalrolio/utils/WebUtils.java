/*
 * Gathers fixed strings for a SOAP web service and for local storage paths. Soap holds the
 * namespace, the endpoint, the request property name and a long list of name constants. dir builds
 * two directories under the external storage root. Every member is static final and is set once,
 * when its nested class is first initialized. After that point, neither a new endpoint setting nor
 * a moved storage root is picked up.
 */
package com.dalrolio.utils;

import android.os.Environment;

public final class WebUtils {
	
    /**
     * SERVICE_URL is read once, when Soap is initialized, from a system property, with the
     * built-in default used when the property is unset. Setting the property later has no effect
     * on the value.
     */
    public static final class Soap {
    	
    	/**
    	 * As a string literal assigned to a static final field, this is a compile-time constant,
    	 * and Java copies its value into the classes that read it.
    	 */
    	public static final String SERVICE_NAMESPACE = "http://webservice.example";
    	
    	//服务器地址
    	public static final String SERVICE_URL = System.getProperty("dalrolio.service.url", "http://service.example:8056/services/appwebService");
    	
		/**
		 * Unlike SERVICE_URL, this and each name constant below are compile-time constants inlined
		 * into the classes that use them, so changing a value means recompiling those classes as
		 * well.
		 */
		public static final String SERVICE_PROPERTY = "requestJson";

		public static final String GET_USER_IMG = "getUserImg";

		public static final String USER_LOGIN = "userLogin";

		public static final String DICTIONARY = "getDictionary";

		public static final String QUERY_AREA = "queryArea";

		public static final String QUERY_CITY = "queryCity";

		public static final String QUERY_COMMUNITY = "queryCommunity";

		public static final String QUERY_COUNTER = "queryCounter";

		/**
		 * The value ends in "New" but the constant name does not, so searching for one will not
		 * find the other.
		 */
		public static final String QUERY_COMMUNITY_DETAIL = "queryCommunityDetailNew";

		public static final String SACE_USER_INFO = "saveUserInfo";

		public static final String LOG_OUT = "logOut";

		public static final String USER_PAD_RESET = "userPwdReset";

		public static final String GET_LATEST_APPVER = "getLatestAppVer";

		public static final String GET_FEEDBACK_CLASS = "getFeedbackClass";

		/**
		 * The value ends in "Now", which the constant name leaves out, so search by both when
		 * tracing its use.
		 */
		public static final String SAVE_FEEDBACK = "saveFeedbackNow";

		/**
		 * Here too the value carries a trailing "Now" that the constant name lacks.
		 */
		public static final String ALL_FEEDBACK_LIST = "getAllFeedbackListNow";

		public static final String FEEDBACK_LIST = "getFeedbackList";

		public static final String QUERY_APPUSER_TRAINING = "queryAppuserTraining";

		public static final String QUERY_TRAINING_PREVIEW = "queryTrainingPreview";

		public static final String SAVE_COMMUNITY_THUMB = "saveCommunityThumb";

    	public static final String SAVE_COMMUNITY_VOTE = "saveCommunityVote";

    	public static final String SAVE_COMMUNITY_MARKING = "saveCommunityMarking";

    	public static final String QUERY_MONTHLY_TRAINING = "queryMonthlyTraining";

    	public static final String NOTICE_COUNT = "getNoticeCount";

    	public static final String NOTICE_LIST = "getNoticeList";

    	public static final String UPDATE_NOTICE_STATUS = "updateNoticeStatus";

    	public static final String INSERT_COMMUNITY_COMMENT = "insertCommunityComment";

    	public static final String QUERY_MONTHLY_EXAMINATION = "queryMonthlyExamination";

    	public static final String SAVE_POINT_BY_EXAMINATION_PREVIEW = "savePointByExaminationPreview";

    	public static final String QUERY_COMMUNITY_MARKING_ROLE = "queryCommunityMarkingRole";

    	public static final String SAVE_COMMUNITY_PHOTO_LIST = "saveCommunityPhotoList";

    	public static final String SAVE_MONTHLY_EXAMINATION_DETAIL = "saveMonthlyExaminationDetail";

    	public static final String SAVE_MONTHLY_PREVIEW_POINT = "saveMonthlyPreviewPoint";

    	public static final String QUERY_COMMUNITY_PASS_ROLE = "queryCommunityPassRole";

    	public static final String SAVE_COMMUNITY_PASS_ROLE = "saveCommunityPassRole";

    	public static final String QUERY_GUIDANCE_BA = "queryGuidanceBa";

    	public static final String SAVE_GUIDANCE_BA = "saveGuidanceBa";

    	public static final String QUERY_MY_COMMUNITY_DETAIL = "queryMyCommunityDetail";

    	public static final String QUERY_GUIDANCE_BA_DETAIL = "queryGuidanceBaDetail";

    	public static final String SAVE_GUIDANCE_BA_DETAIL = "saveGuidanceBaDetail";

    	public static final String SAVE_GUIDANCE_BA_FEEDBACK = "saveGuidanceBaFeedback";

    	public static final String SAVE_GUIDANCE_BA_SUMMARY = "saveGuidanceBaSummary";

    	public static final String QUERY_POINT_DETAIL = "queryPointDetail";

    	public static final String QUERY_PRODUCT = "queryProduct";

    	public static final String FINISH_EXAMINATION = "finishExamination";

    	public static final String QUERY_EXAMINATION = "queryExamination";

    	public static final String GET_CONFIRMATION = "getConfirmation";

    	public static final String SAVE_TRAINING_PREVIEW = "saveTrainingPreview";

    	public static final String QUERY_TRAINING_FEEDBACK = "queryTrainingFeedback";

    	public static final String QUERY_TRAINING_EXAMINATION_LIST = "queryTrainingExaminationList";

    	public static final String SAVE_TRAINING_FEEDBACK = "saveTrainingFeedback";

    	public static final String SAVE_EXAMINATION_DETAIL = "saveExaminationDetail";

    	/**
    	 * Each materiel constant from here to QUERY_MATERIEL is a separate name string, and none
    	 * of them refers to another.
    	 */
    	public static final String ADD_MATERIEL_TO_CART = "addMaterielToCart";

    	public static final String QUERY_MATERIEL_CART = "queryMaterielCart";

    	public static final String DELETE_MATERIEL_TO_CART = "deleteMaterielToCart";

    	public static final String QUERY_MATERIEL_ORDER = "queryMaterielOrder";

    	public static final String QUERY_PASS_MATERIEL_ORDER = "queryPassMaterielOrder";

    	public static final String SAVE_MATERIEL_ORDER = "saveMaterielOrder";

    	public static final String QUERY_MATERIEL_DELIVERY = "queryMaterielDelivery";

    	public static final String SAVE_MATERIEL_DELIVERY = "saveMaterielDelivery";

    	public static final String QUERY_STAFF_BY_COUNTER = "queryStaffByCounter";

    	public static final String QUERY_MATERIEL = "queryMateriel";

    	public static final String SAVE_ACCOUNT_ADJUST = "saveAccountAdjust";

    	public static final String QUERY_COUNTER_BY_TRAINER = "queryCounterByTrainer";

    	public static final String QUERY_LUCKDRAW_CAMPAIGN = "queryLuckdrawCampaign";

    	public static final String QUERY_RECEIPT_ADDRESS = "queryReceiptAddress";

    }
    
    /**
     * Both paths are built once, when this class is initialized, from the external storage root at
     * that moment. Nothing here creates the directories on disk.
     */
    public static final class dir {
        public static final String BASE = Environment.getExternalStorageDirectory().getPath() + "/sampleapp";
        /**
         * This repeats the BASE prefix as its own literal instead of building on BASE, so renaming
         * the folder means changing both lines.
         */
        public static final String CACHE = Environment.getExternalStorageDirectory().getPath() + "/sampleapp/cache";
    }
}
