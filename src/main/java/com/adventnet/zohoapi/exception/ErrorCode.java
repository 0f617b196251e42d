/*
 * Groups integer error codes into blocks, each a base constant plus an offset: 3500 for system
 * failures, 3400 for authentication and request checks, 3200 for access and host checks, and 3890
 * for key and URI errors. Further blocks are 3830 onward for input validation and presentation
 * errors, 3800 for import and export, 3855 for comments, plus a standalone 3900. Every constant
 * has a distinct value, but offsets are not assigned in source order, so check the computed value
 * before adding a code.
 */
package com.adventnet.zohoapi.exception;

public class ErrorCode {
  	
	//System Error Codes  
		public static final int GENERAL_FAILURE = 3500;
		public static final int IO_OPERATION_FAILED = GENERAL_FAILURE + 1; // 3501
		public static final int DB_OPERATION_FAILED = GENERAL_FAILURE + 2; // 3502 
	
	//Internal Error Codes
		public static final int NOT_AUTHENTICATED = 3400;
		/**
		 * UNAUTHORISED is 3401, UNSUPPORTED_OPERATION 3402 and POST_ONLY_URL 3403.
		 */
		public static final int UNAUTHORISED = NOT_AUTHENTICATED + 1;
		public static final int UNSUPPORTED_OPERATION = NOT_AUTHENTICATED + 2;
		public static final int POST_ONLY_URL =  NOT_AUTHENTICATED + 3;
		/**
		 * Evaluates to 3406, above REMOTE_IP_LOCKED (3405) declared after it. Offset 4 (3404) is
		 * NO_SUCH_VERSION further down.
		 */
		public static final int HTTPS_ONLY_URL =  NOT_AUTHENTICATED + 6;
		public static final int REMOTE_IP_LOCKED =  NOT_AUTHENTICATED + 5;
		/**
		 * The ticket and salt checks take 3407 to 3409.
		 */
		public static final int INVALID_TICKET =  NOT_AUTHENTICATED + 7;
		public static final int INVALID_TICKET_SALT =  NOT_AUTHENTICATED + 8;
		public static final int INVALID_TIME_SALT =  NOT_AUTHENTICATED + 9;
		
	//Service specific errors
		public static final int INTERNAL_IP_ACCESS_ONLY = 3200;
		/**
		 * 3201, and ANTI_VIRUS_HOST_UNREACHABLE below is 3202.
		 */
		public static final int TRUSTED_IP_ACCESS_ONLY = INTERNAL_IP_ACCESS_ONLY + 1;
		public static final int ANTI_VIRUS_HOST_UNREACHABLE = INTERNAL_IP_ACCESS_ONLY + 2;   
	
		
	//WEBAPI error codes
		public static final int WRONG_API_KEY = 3890;
		/**
		 * 3891, and URL_RULE_NOT_CONFIGURED below is 3892.
		 */
		public static final int BAD_URI =  WRONG_API_KEY + 1;
		public static final int URL_RULE_NOT_CONFIGURED =  WRONG_API_KEY + 2;
		
	//Input Validation related Error Codes
		
		public static final int LESS_THAN_MIN_OCCURANCE = 3830;
		public static final int MISSING_PARAMETER = LESS_THAN_MIN_OCCURANCE + 1;
		public static final int PATTERN_NOT_MATCHED = LESS_THAN_MIN_OCCURANCE + 2;
		public static final int DATATYPE_NOT_MATCHED = LESS_THAN_MIN_OCCURANCE + 3;//3833
		public static final int EXTRA_PARAM_FOUND = LESS_THAN_MIN_OCCURANCE + 4;//3834
		public static final int FILE_SIZE_MORE_THAN_ALLOWED_SIZE = LESS_THAN_MIN_OCCURANCE + 5; //3835
		public static final int HIP_REQUIRED = LESS_THAN_MIN_OCCURANCE + 6; //3836
		public static final int INVALID_CSRF_TOKEN = LESS_THAN_MIN_OCCURANCE + 7;//3837 
		public static final int UNABLE_TO_DECRYPT = LESS_THAN_MIN_OCCURANCE + 8;//3838 
		public static final int INVALID_FILE_NAME= LESS_THAN_MIN_OCCURANCE + 9;//3839 
		public static final int LESS_THAN_MIN_LENGTH= LESS_THAN_MIN_OCCURANCE + 10;//3840 
		public static final int MISSING_INPUT_VALIDATION= LESS_THAN_MIN_OCCURANCE + 11;//3841
		public static final int MORE_THAN_MAX_LENGTH= LESS_THAN_MIN_OCCURANCE + 12;//3842
		public static final int MORE_THAN_MAX_OCCURANCE= LESS_THAN_MIN_OCCURANCE + 13;//3843
		public static final int INVALID_FILE_EXTENSION= LESS_THAN_MIN_OCCURANCE + 14;//3844
		public static final int UNMATCHED_FILE_CONTENT_TYPE= LESS_THAN_MIN_OCCURANCE + 15;//3845
		public static final int URL_ACTION_PARAM_MISSING = LESS_THAN_MIN_OCCURANCE + 16;//3846
		public static final int VIRUS_DETECTED = LESS_THAN_MIN_OCCURANCE + 17; //3847
		public static final int XSS_DETECTED = LESS_THAN_MIN_OCCURANCE + 18; //3848
		public static final int PATTERN_NOT_MATCHED_RANGE = LESS_THAN_MIN_OCCURANCE + 19; //3849
		public static final int UNABLE_TO_PARSE_DATA_TYPE = LESS_THAN_MIN_OCCURANCE + 20; //3850
		/**
		 * Subtracts rather than adds: 3830 - 28 = 3802, next to PRESENTATION_IMPORT_FAILED (3800)
		 * and PRESENTATION_EXPORT_FAILED (3801).
		 */
		public static final int UNABLE_TO_IMPORT = LESS_THAN_MIN_OCCURANCE-28;
		
		/**
		 * A literal rather than an offset, above the 3890 block.
		 */
		public static final int EMAIL_NOT_VALID = 3900; 
	//Service specific error codes
		
		public static final int NO_SUCH_PRESENTATION = LESS_THAN_MIN_OCCURANCE + 21;
		public static final int PRESENTATION_TRASHED = LESS_THAN_MIN_OCCURANCE + 22;
		public static final int PRESENTATION_NOT_YET_APPROVED = LESS_THAN_MIN_OCCURANCE + 23;
		public static final int PRESENTATION_ALREADY_VERIFIED = LESS_THAN_MIN_OCCURANCE + 24;
		/**
		 * Offset 33 gives 3863, because offset 25 (3855) is COMMENT_SCOPE.
		 */
		public static final int PRESENTATION_NOT_YET_VERIFIED = LESS_THAN_MIN_OCCURANCE + 33;
		public static final int PRESENTATION_NOT_TRASHED = LESS_THAN_MIN_OCCURANCE + 26;
		public static final int PRESENTATION_ALREADY_PUBLISHED = LESS_THAN_MIN_OCCURANCE + 27;
		public static final int PRESENTATION_NOT_PUBLISHED = LESS_THAN_MIN_OCCURANCE + 28;
		public static final int NO_SUCH_SHARED_PRESENTATION = LESS_THAN_MIN_OCCURANCE + 29;
		public static final int PRESENTATION_NOT_SHARED = LESS_THAN_MIN_OCCURANCE + 30;
		public static final int PRESENTATION_NOT_REMOTE = LESS_THAN_MIN_OCCURANCE + 31;
		public static final int PRESENTATION_ALREADY_REMOTE = LESS_THAN_MIN_OCCURANCE + 32;
		
		public static final int NO_SUCH_VERSION = NOT_AUTHENTICATED + 4;
		
		public static final int PRESENTATION_IMPORT_FAILED = 3800;
		public static final int PRESENTATION_EXPORT_FAILED = PRESENTATION_IMPORT_FAILED + 1;
		
		/**
		 * 3855 equals LESS_THAN_MIN_OCCURANCE + 25, so comment codes share the input-validation
		 * numeric range.
		 */
		public static final int COMMENT_SCOPE = 3855;
		
		public static final int NO_SUCH_COMMENT = COMMENT_SCOPE+9;//3864
}
