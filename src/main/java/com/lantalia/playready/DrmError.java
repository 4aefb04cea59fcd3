/*
 * Defines DRM status codes as public int constants and wraps one code in an object that can show
 * it as hexadecimal, as a symbolic name and as a description. The name and description text come
 * from two private static native methods, keyed only by the int value; Java keeps no table of its
 * own. Each lookup has an instance form that reads the stored code and a static form that takes
 * any int, and toString joins the hex form with the name. Instances can only be built from inside
 * this package, and no method here changes the stored code after construction.
 */
package com.lantalia.playready;

/**
 * PlayReady error codes.
 */
public class DrmError {

    /**
     * PlayReady Error Code
     */
    public static final int DRM_SUCCESS = 0;
    /**
     * Initial value of mErrorCode below. It is positive, so it differs from DRM_SUCCESS, from both
     * DRM_S_ codes and from every negative DRM_E_ constant, and it never matches a listed success
     * or failure code.
     */
    public static final int DRM_NO_ERROR_IN_EXCEPTION = 858993459;
    /**
     * The two DRM_S_ codes are positive and adjacent (312064 and 312065). Apart from DRM_SUCCESS
     * and DRM_NO_ERROR_IN_EXCEPTION, they are the only non-negative values in the class. A test
     * such as code < 0 therefore picks out exactly the DRM_E_ constants declared here.
     */
    public static final int DRM_S_TEST_SKIP_FILE = 312064;
    public static final int DRM_S_TEST_CONVERTED_FILE = 312065;
    /**
     * Every DRM_E_ constant from here to the end is negative. Within one name prefix the values
     * usually sit close together, but declaration order does not follow numeric order. For
     * example, the eight INITIATORS codes cover each value from -2147170432 to -2147170425 exactly
     * once, yet UNKNOWN_TYPE, the lowest, is declared last.
     */
    public static final int DRM_E_INITIATORS_INVALID_ACCOUNTID = -2147170430;
    public static final int DRM_E_INITIATORS_INVALID_MID = -2147170429;
    public static final int DRM_E_INITIATORS_INVALID_SERVICEID = -2147170431;
    public static final int DRM_E_INITIATORS_MISSING_CONTENT_HEADER = -2147170427;
    public static final int DRM_E_INITIATORS_MISSING_DC_URL = -2147170428;
    public static final int DRM_E_INITIATORS_MISSING_LAURL_IN_CONTENT_HEADER = -2147170426;
    public static final int DRM_E_INITIATORS_MISSING_METERCERT_URL = -2147170425;
    public static final int DRM_E_INITIATORS_UNKNOWN_TYPE = -2147170432;
    /**
     * This block mixes several prefixes whose values share the range near -2147172240 to
     * -2147172290. Nothing in the class rejects two names with the same value, and the native
     * lookups see only the int. Search the whole class for a value before adding a code, or two
     * names will map to one name string.
     */
    public static final int DRM_E_CERTIFICATE_REVOKED = -2147172269;
    public static final int DRM_E_PERF_SCOPING_ERROR = -2147172245;
    public static final int DRM_E_NO_OPL_CALLBACK = -2147172242;
    public static final int DRM_E_OEM_RSA_DECRYPTION_ERROR = -2147172250;
    public static final int DRM_E_OEM_RSA_ENCRYPTION_ERROR = -2147172247;
    public static final int DRM_E_INVALID_DEVSTORE_ATTRIBUTE = -2147172249;
    public static final int DRM_E_INVALID_DEVSTORE_ENTRY = -2147172248;
    public static final int DRM_E_PRECISION_ARITHMETIC_FAIL = -2147172244;
    public static final int DRM_E_CLK_RESETSTATEREADERROR = -2147172275;
    public static final int DRM_E_CLK_RESETSTATEWRITEERROR = -2147172274;
    public static final int DRM_E_CLK_NOT_SUPPORTED = -2147172278;
    public static final int DRM_E_CLK_NOT_SET = -2147172261;
    public static final int DRM_E_CLK_UNSUPPORTED_VALUE = -2147172287;
    public static final int DRM_E_CLK_INVALID_DATE = -2147172288;
    public static final int DRM_E_CLK_INVALID_RESPONSE = -2147172289;
    public static final int DRM_E_OEM_RSA_INVALID_PRIVATE_KEY = -2147172243;
    public static final int DRM_E_DEVCERTREADERROR = -2147172283;
    public static final int DRM_E_DEVCERTWRITEERROR = -2147172282;
    public static final int DRM_E_DEVCERTEXCEEDSIZELIMIT = -2147172285;
    public static final int DRM_E_DEVCERTTEMPLATEEXCEEDSSIZELIMIT = -2147172284;
    public static final int DRM_E_DEVCERTTEMPLATEREADERROR = -2147172279;
    public static final int DRM_E_DEVCERTINDIV_NOT_SUPPORTED = -2147172277;
    public static final int DRM_E_PRIVKEYREADERROR = -2147172281;
    public static final int DRM_E_PRIVKEYWRITEERROR = -2147172280;
    /**
     * These two adjacent codes, -2147171343 and -2147171344, sit apart from the other RSA-named
     * codes. Group codes by their value when searching, not by their name.
     */
    public static final int DRM_E_OEM_RSA_MESSAGE_TOO_BIG = -2147171343;
    public static final int DRM_E_RSA_DECRYPTION_ERROR = -2147171344;
    /**
     * The fifteen KEYFILE codes fill every value from -2147166976 to -2147166962 exactly once, in
     * no particular order. Check the class for collisions before extending the run past either
     * end.
     */
    public static final int DRM_E_KEYFILE_INVALID_PLATFORM = -2147166976;
    public static final int DRM_E_KEYFILE_TOO_LARGE = -2147166975;
    public static final int DRM_E_KEYFILE_FORMAT_INVALID = -2147166963;
    public static final int DRM_E_KEYFILE_NOT_INITED = -2147166964;
    public static final int DRM_E_KEYFILE_FILE_NOT_CLOSED = -2147166965;
    public static final int DRM_E_KEYFILE_UPDATE_NOT_ALLOWED = -2147166962;
    public static final int DRM_E_KEYFILE_ROBUSTNESSVERSION_MISMATCH = -2147166966;
    public static final int DRM_E_KEYFILE_UNKNOWN_DECRYPTION_METHOD = -2147166971;
    public static final int DRM_E_KEYFILE_KEY_NOT_FOUND = -2147166972;
    public static final int DRM_E_KEYFILE_CERTIFICATE_CHAIN_NOT_FOUND = -2147166973;
    public static final int DRM_E_KEYFILE_INTERNAL_DECRYPTION_BUFFER_TOO_SMALL = -2147166969;
    public static final int DRM_E_KEYFILE_PLATFORMID_MISMATCH = -2147166968;
    public static final int DRM_E_KEYFILE_CERTIFICATE_ISSUER_KEY_MISMATCH = -2147166967;
    public static final int DRM_E_KEYFILE_PRIVATE_KEY_NOT_FOUND = -2147166974;
    public static final int DRM_E_KEYFILE_INVALID_SIGNATURE = -2147166970;
    /**
     * These two adjacent codes sit at -2147169280 and -2147169279, away from the other crypto and
     * location codes.
     */
    public static final int DRM_E_CRYPTO_PUBLIC_KEY_NOT_MATCH = -2147169280;
    public static final int DRM_E_UNABLE_TO_RESOLVE_LOCATION_TREE = -2147169279;
    /**
     * The ASF codes form two runs of seven values each. One runs from -2147168512 to -2147168506
     * and the other from -2147168480 to -2147168474. The constants in this group are interleaved
     * between the two runs rather than sorted.
     */
    public static final int DRM_E_ASF_AES_PAYLOAD_FOUND = -2147168507;
    public static final int DRM_E_ASF_BAD_ASF_HEADER = -2147168512;
    public static final int DRM_E_ASF_BAD_DATA_HEADER = -2147168509;
    public static final int DRM_E_ASF_BAD_PACKET_HEADER = -2147168511;
    public static final int DRM_E_ASF_BAD_PAYLOAD_HEADER = -2147168510;
    public static final int DRM_E_ASF_BANDWIDTH_OVERRUN = -2147168478;
    public static final int DRM_E_ASF_EXTENDED_STREAM_PROPERTIES_OBJ_NOT_FOUND = -2147168506;
    public static final int DRM_E_ASF_INVALID_DATA = -2147168480;
    public static final int DRM_E_ASF_INVALID_OPERATION = -2147168508;
    public static final int DRM_E_ASF_INVALID_STREAM_NUMBER = -2147168477;
    public static final int DRM_E_ASF_LATE_SAMPLE = -2147168476;
    public static final int DRM_E_ASF_NOT_ACCEPTING = -2147168475;
    public static final int DRM_E_ASF_TOO_MANY_PAYLOADS = -2147168479;
    public static final int DRM_E_ASF_UNEXPECTED = -2147168474;
    /**
     * The CH codes are spread between -2147217149 and -2147217130 with some values unused inside
     * that span. DRM_E_HEADER_ALREADY_SET, declared much further down at -2147217136, falls into
     * one of those gaps.
     */
    public static final int DRM_E_CH_ATTR_MISSING = -2147217145;
    public static final int DRM_E_CH_BAD_KEY = -2147217138;
    public static final int DRM_E_CH_CHECKSUM_MISSING = -2147217146;
    public static final int DRM_E_CH_INCOMPATIBLE_HEADER_TYPE = -2147217137;
    public static final int DRM_E_CH_INVALID_CHECKSUM = -2147217143;
    public static final int DRM_E_CH_INVALID_HEADER = -2147217144;
    public static final int DRM_E_CH_KID_MISSING = -2147217148;
    public static final int DRM_E_CH_LAINFO_MISSING = -2147217147;
    public static final int DRM_E_CH_NOT_SIGNED = -2147217133;
    public static final int DRM_E_CH_UNABLE_TO_VERIFY = -2147217142;
    public static final int DRM_E_CH_UNKNOWN_ERROR = -2147217130;
    public static final int DRM_E_CH_UNSUPPORTED_HASH_ALGORITHM = -2147217140;
    public static final int DRM_E_CH_UNSUPPORTED_SIGN_ALGORITHM = -2147217139;
    public static final int DRM_E_CH_UNSUPPORTED_VERSION = -2147217141;
    public static final int DRM_E_CH_VERSION_MISSING = -2147217149;
    /**
     * The two UTF codes are adjacent, -2147169792 and -2147169791, with the end-of-input code the
     * lower of the pair.
     */
    public static final int DRM_E_UTF_INVALID_CODE = -2147169791;
    public static final int DRM_E_UTF_UNEXPECTED_END = -2147169792;
    /**
     * These values lie near the P256 codes declared later. Several numerically neighbouring codes
     * are declared far apart in this class.
     */
    public static final int DRM_E_VERIFICATION_FAILURE = -2147217792;
    public static final int DRM_E_BAD_RSA_EXPONENT = -2147217786;
    public static final int DRM_E_CRYPTO_FAILED = -2147172268;
    public static final int DRM_E_XMLNOTFOUND = -2147172273;
    /**
     * The XMR codes here cover -2147172128 to -2147172122. DRM_E_XMR_INVALID_UNKNOWN_OBJECT,
     * declared much further down, takes -2147172125 within that span.
     */
    public static final int DRM_E_XMR_UNSUPPORTED_XMR_VERSION = -2147172122;
    public static final int DRM_E_XMR_OBJECT_NOTFOUND = -2147172127;
    public static final int DRM_E_XMR_REQUIRED_OBJECT_MISSING = -2147172126;
    public static final int DRM_E_XMR_LICENSE_NOT_BINDABLE = -2147172123;
    public static final int DRM_E_XMR_LICENSE_BINDABLE = -2147172124;
    public static final int DRM_E_XMR_OBJECT_ALREADY_EXISTS = -2147172128;
    /**
     * The five XB codes take each value from -2147167232 to -2147167228 exactly once.
     */
    public static final int DRM_E_XB_INVALID_OBJECT = -2147167231;
    public static final int DRM_E_XB_OBJECT_ALREADY_EXISTS = -2147167230;
    public static final int DRM_E_XB_OBJECT_NOTFOUND = -2147167232;
    public static final int DRM_E_XB_REQUIRED_OBJECT_MISSING = -2147167229;
    public static final int DRM_E_XB_UNKNOWN_ELEMENT_TYPE = -2147167228;
    /**
     * The codes from here through DRM_E_SYNC_ENTRYNOTFOUND mix values near -2147188525 with values
     * near -2147172260. Neighbouring lines do not imply neighbouring values.
     */
    public static final int DRM_E_CIPHER_NOTINITIALIZED = -2147188526;
    public static final int DRM_E_DECRYPT_NOTINITIALIZED = -2147188525;
    public static final int DRM_E_STACK_ALREADY_INITIALIZED = -2147172252;
    public static final int DRM_E_PKCRYPTO_FAILURE = -2147188523;
    public static final int DRM_E_RSA_SIGNATURE_ERROR = -2147217790;
    /**
     * This P256 code, -2147217782, belongs with the other P256 values declared near the end of the
     * class.
     */
    public static final int DRM_E_P256_INVALID_SIGNATURE = -2147217782;
    public static final int DRM_E_INVALID_DSTSLOTSIZE = -2147188522;
    public static final int DRM_E_SECURESTORE_LOCKNOTOBTAINED = -2147188524;
    public static final int DRM_E_SECURESTORE_CORRUPT = -2147172310;
    public static final int DRM_E_SECURESTORE_FULL = -2147172309;
    public static final int DRM_E_STACK_CORRUPT = -2147172267;
    public static final int DRM_E_INVALID_SECURESTORE_PASSWORD = -2147172311;
    public static final int DRM_E_SYNC_ENTRYNOTFOUND = -2147188528;
    public static final int DRM_E_UNKNOWN_BINDING_KEY = -2147172266;
    public static final int DRM_E_POLICY_METERING_DISABLED = -2147172263;
    public static final int DRM_E_POLICY_ONLINE_DISABLED = -2147172262;
    public static final int DRM_E_NO_CLK_SUPPORTED = -2147172260;
    public static final int DRM_E_NO_URL = -2147172259;
    public static final int DRM_E_UNKNOWN_DEVICE_PROPERTY = -2147172258;
    public static final int DRM_E_RIV_TOO_SMALL = -2147172253;
    public static final int DRM_E_V1_LICENSE_CHAIN_NOT_SUPPORTED = -2147172265;
    public static final int DRM_E_WRONG_TOKEN_TYPE = -2147172264;
    /**
     * Every DRM_E_TEST_ code lies between -2147171584 and -2147171522. The block is ordered by
     * name rather than by value, so find the largest and smallest values in use by value before
     * adding one.
     */
    public static final int DRM_E_TEST_CBC_INVERSEMAC_FAILURE = -2147171578;
    public static final int DRM_E_TEST_DATA_VERIFICATION_FAILURE = -2147171523;
    public static final int DRM_E_TEST_DECRYPT_ERROR = -2147171580;
    public static final int DRM_E_TEST_DESKEY_FAILED = -2147171579;
    public static final int DRM_E_TEST_DEVICE_NOT_INITED = -2147171548;
    public static final int DRM_E_TEST_DEVICE_PRIVATE_KEY_INCORRECTLY_STORED = -2147171574;
    public static final int DRM_E_TEST_DLA_CONTENT_HEADER_FOUND = -2147171552;
    public static final int DRM_E_TEST_DLA_NO_CONTENT_HEADER = -2147171553;
    public static final int DRM_E_TEST_DRMMANAGER_CONTEXT_NULL = -2147171573;
    public static final int DRM_E_TEST_DRMMANAGER_MISALIGNED_BYTES = -2147171559;
    public static final int DRM_E_TEST_ENCRYPT_ERROR = -2147171582;
    public static final int DRM_E_TEST_FILE_ALREADY_OPEN = -2147171529;
    public static final int DRM_E_TEST_FILE_LOAD_ERROR = -2147171545;
    public static final int DRM_E_TEST_FILE_NOT_OPEN = -2147171528;
    public static final int DRM_E_TEST_HMAC_FAILURE = -2147171577;
    public static final int DRM_E_TEST_INCOMPLETE = -2147171555;
    public static final int DRM_E_TEST_INVALIDARG = -2147171576;
    public static final int DRM_E_TEST_KEYFILE_VERIFICATION_FAILURE = -2147171524;
    public static final int DRM_E_TEST_LICENSESTORE_NOT_OPEN = -2147171549;
    public static final int DRM_E_TEST_LICENSE_ACQ_FAILED = -2147171544;
    public static final int DRM_E_TEST_LICENSE_RESPONSE_ERROR = -2147171558;
    public static final int DRM_E_TEST_LICENSE_STATE_MISMATCH = -2147171565;
    public static final int DRM_E_TEST_METERING_DATA_INCORRECT = -2147171530;
    public static final int DRM_E_TEST_METER_CERTIFICATE_MISMATCH = -2147171566;
    public static final int DRM_E_TEST_MID_MISMATCH = -2147171567;
    public static final int DRM_E_TEST_NET_FAIL = -2147171522;
    public static final int DRM_E_TEST_NOMORE = -2147171546;
    public static final int DRM_E_TEST_NON_PRO_HEADER_TYPE = -2147171536;
    public static final int DRM_E_TEST_NOTIMPL = -2147171541;
    public static final int DRM_E_TEST_OPL_MISMATCH = -2147171557;
    public static final int DRM_E_TEST_PARSING_ERROR = -2147171542;
    public static final int DRM_E_TEST_PICT_COLUMN_MISMATCH = -2147171526;
    public static final int DRM_E_TEST_PICT_COLUMN_TOO_WIDE = -2147171527;
    public static final int DRM_E_TEST_PKCRYPTO_FAILURE = -2147171584;
    public static final int DRM_E_TEST_PKSIGN_VERIFY_ERROR = -2147171583;
    public static final int DRM_E_TEST_PROPERTY_NOT_FOUND = -2147171531;
    public static final int DRM_E_TEST_PRO_HEADER_NOT_SET = -2147171537;
    public static final int DRM_E_TEST_RC4KEY_FAILED = -2147171581;
    public static final int DRM_E_TEST_RIV_MISMATCH = -2147171571;
    public static final int DRM_E_TEST_SOURCE_ID_MISMATCH = -2147171562;
    public static final int DRM_E_TEST_SYNC_LSD_INCORRECT = -2147171551;
    public static final int DRM_E_TEST_TOO_SLOW = -2147171550;
    public static final int DRM_E_TEST_TUX_TEST_SKIPPED = -2147171525;
    public static final int DRM_E_TEST_UNEXPECTED_CONTENT_PROPERTY = -2147171538;
    public static final int DRM_E_TEST_UNEXPECTED_DEVICE_PROPERTY = -2147171560;
    public static final int DRM_E_TEST_UNEXPECTED_LICENSE_COUNT = -2147171561;
    public static final int DRM_E_TEST_UNEXPECTED_OUTPUT = -2147171554;
    public static final int DRM_E_TEST_UNEXPECTED_REVINFO_RESULT = -2147171572;
    public static final int DRM_E_TEST_UNSUPPORTED_FILE_FORMAT = -2147171543;
    public static final int DRM_E_TEST_URL_ERROR = -2147171568;
    public static final int DRM_E_TEST_VARIABLE_LISTFULL = -2147171539;
    public static final int DRM_E_TEST_VARIABLE_NOTFOUND = -2147171540;
    public static final int DRM_E_TEST_VARIABLE_NOT_SET = -2147171547;
    public static final int DRM_E_TEST_INVALID_DEVICE_WRAPPER = -2147171535;
    public static final int DRM_E_TEST_INVALID_FILE = -2147171532;
    public static final int DRM_E_TEST_INVALID_OPL_CALLBACK = -2147171556;
    public static final int DRM_E_TEST_INVALID_WMDM_WRAPPER = -2147171534;
    public static final int DRM_E_TEST_INVALID_WPD_WRAPPER = -2147171533;
    /**
     * From here the block again mixes many prefixes in the -2147172xxx range, with a few
     * exceptions such as DRM_E_DEVCERT_MODEL_MISMATCH at -2147180515.
     */
    public static final int DRM_E_UPLINKLICENSENOTFOUND = -2147172222;
    public static final int DRM_E_DEVCERT_REVOKED = -2147172251;
    public static final int DRM_E_DEVCERT_MODEL_MISMATCH = -2147180515;
    public static final int DRM_E_DEVICENOTINIT = -2147172351;
    public static final int DRM_E_DRMNOTINIT = -2147172350;
    public static final int DRM_E_INVALIDRIGHT = -2147172349;
    public static final int DRM_E_LICENSESTORENOTFOUND = -2147172334;
    public static final int DRM_E_INVALIDBINDID = -2147172331;
    public static final int DRM_E_UNSUPPORTEDALGORITHM = -2147172330;
    public static final int DRM_E_ALGORITHMNOTSET = -2147172329;
    public static final int DRM_E_LICENSESERVERNEEDSKEY = -2147172328;
    public static final int DRM_E_INVALIDLICENSESTORE = -2147172327;
    public static final int DRM_E_FILEREADERROR = -2147172326;
    public static final int DRM_E_FILEWRITEERROR = -2147172325;
    public static final int DRM_E_FILESEEKERROR = -2147172297;
    public static final int DRM_E_FILEIO_ERROR = -2147172224;
    public static final int DRM_E_CLIENTTIMEINVALID = -2147172324;
    public static final int DRM_E_MACHINEIDMISMATCH = -2147172290;
    public static final int DRM_E_DSTSTOREFULL = -2147172323;
    public static final int DRM_E_NOXMLOPENTAG = -2147172322;
    public static final int DRM_E_NOXMLCLOSETAG = -2147172321;
    public static final int DRM_E_NOXMLCDATA = -2147172319;
    public static final int DRM_E_INVALIDXMLTAG = -2147172320;
    public static final int DRM_E_DSTNAMESPACEFULL = -2147172318;
    public static final int DRM_E_DSTSLOTEXIST = -2147172315;
    public static final int DRM_E_DSTSLOTNOTFOUND = -2147172316;
    public static final int DRM_E_DSTNAMESPACENOTFOUND = -2147172317;
    public static final int DRM_E_DSTNAMESPACEINUSE = -2147172312;
    public static final int DRM_E_DSTSEEKERROR = -2147172313;
    public static final int DRM_E_DSTBLOCKMISMATCH = -2147172303;
    public static final int DRM_E_DSTEXISTS = -2147172300;
    public static final int DRM_E_DSTNOTLOCKEDEXCLUSIVE = -2147172296;
    public static final int DRM_E_DSTRESERVEDKEYDETECTED = -2147172294;
    public static final int DRM_E_LICENSEMISMATCH = -2147172340;
    public static final int DRM_E_LICENSEVERSIONNOTSUPPORTED = -2147172332;
    public static final int DRM_E_FEATURE_NOT_SUPPORTED = -2147171340;
    public static final int DRM_E_METERING_MID_MISMATCH = -2147172257;
    public static final int DRM_E_METERING_RESPONSE_DECRYPT_FAILED = -2147172256;
    public static final int DRM_E_METERING_INVALID_COMMAND = -2147172271;
    public static final int DRM_E_METERING_NOT_SUPPORTED = -2147172276;
    public static final int DRM_E_METERING_STORE_CORRUPT = -2147172270;
    public static final int DRM_E_METERING_WRONG_TID = -2147172272;
    public static final int DRM_E_LICENSENOTYETVALID = -2147172342;
    public static final int DRM_E_LICENSENOTBOUND = -2147172337;
    public static final int DRM_E_INVALIDLICENSEFLAGS = -2147172347;
    public static final int DRM_E_DSTCORRUPTED = -2147172314;
    public static final int DRM_E_DST_NOT_COMPATIBLE = -2147171347;
    public static final int DRM_E_INCOMPATABLELICENSESIZE = -2147172348;
    /**
     * DRM_E_NOTIMPL and DRM_E_FAIL (-2147467263 and -2147467259), along with DRM_E_OUTOFMEMORY
     * (-2147483646), sit in a range well below most codes in this class.
     */
    public static final int DRM_E_NOTIMPL = -2147467263;
    public static final int DRM_E_INVALIDLICENSE = -2147172346;
    public static final int DRM_E_LICENSEEXPIRED = -2147172343;
    public static final int DRM_E_LICENSENOTFOUND = -2147172333;
    /**
     * DRM_E_BUFFERTOOSMALL and DRM_E_INVALIDARG share the -2147024xxx range with DRM_E_NOMORE, the
     * WIN32 codes and DRM_E_ARITHMETIC_OVERFLOW declared further down.
     */
    public static final int DRM_E_BUFFERTOOSMALL = -2147024774;
    public static final int DRM_E_SYNCLISTNOTSUPPORTED = -2147171350;
    public static final int DRM_E_METERCERTNOTFOUND = -2147171342;
    public static final int DRM_E_MODULAR_ARITHMETIC_FAILURE = -2147171341;
    public static final int DRM_E_DSTNAMESPACEEXIST = -2147172246;
    public static final int DRM_E_OUTOFMEMORY = -2147483646;
    public static final int DRM_E_REVOCATION_INVALID_PACKAGE = -2147171339;
    public static final int DRM_E_REVOCATION_BUFFERTOOSMALL = -2147171349;
    public static final int DRM_E_INVALIDREVINFO = -2147171351;
    public static final int DRM_E_LICEVAL_UPDATE_FAILURE = -2147172157;
    public static final int DRM_E_LICEVAL_LICENSE_REVOKED = -2147172158;
    public static final int DRM_E_LICEVAL_REQUIRED_REVOCATION_LIST_NOT_AVAILABLE = -2147172156;
    /**
     * DRM_E_P256_PLAINTEXT_MAPPING_FAILURE (-2147217783) completes the P256 set. With the codes at
     * the end of the class, the P256 names take each value from -2147217785 to -2147217779 once.
     */
    public static final int DRM_E_P256_PLAINTEXT_MAPPING_FAILURE = -2147217783;
    public static final int DRM_E_CONDITIONNOTSUPPORTED = -2147172344;
    public static final int DRM_E_CONDITIONFAIL = -2147172345;
    public static final int DRM_E_REVOCATION_NOT_SUPPORTED = -2147172239;
    public static final int DRM_E_LOGICERR = -2147171352;
    public static final int DRM_E_V1_NOT_SUPPORTED = -2147172293;
    public static final int DRM_E_INVALID_LICENSE_RESPONSE_SIGNATURE = -2147172234;
    public static final int DRM_E_FAIL = -2147467259;
    public static final int DRM_E_INVALIDARG = -2147024809;
    public static final int DRM_E_INVALIDTIME = -2147172335;
    public static final int DRM_E_HEADER_NOT_SET = -2147172292;
    public static final int DRM_E_LICEVAL_LICENSE_NOT_SUPPLIED = -2147172160;
    public static final int DRM_E_DSTEXCLUSIVELOCKONLY = -2147172295;
    public static final int DRM_E_LICEVAL_KID_MISMATCH = -2147172159;
    public static final int DRM_E_BUFFER_BOUNDS_EXCEEDED = -2147172237;
    /**
     * The two POLICYSTATE codes are adjacent, -2147167744 and -2147167743.
     */
    public static final int DRM_E_POLICYSTATE_NOT_FOUND = -2147167744;
    public static final int DRM_E_POLICYSTATE_CORRUPTED = -2147167743;
    /**
     * Every DRM_E_BCERT_ code lies between -2147170304 (INVALID_SIGNATURE_TYPE) and -2147170244
     * (INVALID_WARNING_DAYS). The lines are not in value order.
     */
    public static final int DRM_E_BCERT_CERT_ID_NOT_SPECIFIED = -2147170282;
    public static final int DRM_E_BCERT_CHAIN_TOO_DEEP = -2147170303;
    public static final int DRM_E_BCERT_CLIENT_ID_NOT_SPECIFIED = -2147170288;
    public static final int DRM_E_BCERT_DOMAIN_URL_NOT_SPECIFIED = -2147170287;
    public static final int DRM_E_BCERT_DOMAIN_URL_TOO_LONG = -2147170286;
    public static final int DRM_E_BCERT_EXTDATAFLAG_CERT_TYPE_MISMATCH = -2147170254;
    public static final int DRM_E_BCERT_EXTDATA_IS_NOT_PROVIDED = -2147170258;
    public static final int DRM_E_BCERT_EXTDATA_LENGTH_MUST_PRESENT = -2147170261;
    public static final int DRM_E_BCERT_EXTDATA_PRIVKEY_MUST_PRESENT = -2147170260;
    public static final int DRM_E_BCERT_HARDWARE_ID_NOT_SPECIFIED = -2147170285;
    public static final int DRM_E_BCERT_HARDWARE_ID_TOO_LONG = -2147170284;
    public static final int DRM_E_BCERT_HWIDINFO_IS_MISSING = -2147170257;
    public static final int DRM_E_BCERT_INVALID_CERT_HEADER_TAG = -2147170268;
    public static final int DRM_E_BCERT_INVALID_CERT_LENGTH = -2147170266;
    public static final int DRM_E_BCERT_INVALID_CERT_TYPE = -2147170302;
    public static final int DRM_E_BCERT_INVALID_CERT_VERSION = -2147170267;
    public static final int DRM_E_BCERT_INVALID_CHAIN_HEADER_TAG = -2147170271;
    public static final int DRM_E_BCERT_INVALID_CHAIN_LENGTH = -2147170269;
    public static final int DRM_E_BCERT_INVALID_CHAIN_VERSION = -2147170270;
    public static final int DRM_E_BCERT_INVALID_EXTDATARECORD = -2147170262;
    public static final int DRM_E_BCERT_INVALID_EXTDATA_LENGTH = -2147170259;
    public static final int DRM_E_BCERT_INVALID_EXTDATA_RECORD_TYPE = -2147170255;
    public static final int DRM_E_BCERT_INVALID_EXTDATA_SIGNED_LENGTH = -2147170256;
    public static final int DRM_E_BCERT_INVALID_FEATURE = -2147170301;
    public static final int DRM_E_BCERT_INVALID_ISSUERKEY_LENGTH = -2147170277;
    public static final int DRM_E_BCERT_INVALID_KEY_LENGTH = -2147170297;
    public static final int DRM_E_BCERT_INVALID_KEY_TYPE = -2147170298;
    public static final int DRM_E_BCERT_INVALID_KEY_USAGE = -2147170300;
    public static final int DRM_E_BCERT_INVALID_MAX_FEATURES = -2147170272;
    public static final int DRM_E_BCERT_INVALID_MAX_HEADER_SIZE = -2147170295;
    public static final int DRM_E_BCERT_INVALID_MAX_KEY_USAGES = -2147170273;
    public static final int DRM_E_BCERT_INVALID_MAX_LICENSE_CHAIN_DEPTH = -2147170294;
    public static final int DRM_E_BCERT_INVALID_MAX_LICENSE_SIZE = -2147170296;
    public static final int DRM_E_BCERT_INVALID_NUMBER_EXTDATARECORDS = -2147170263;
    public static final int DRM_E_BCERT_INVALID_PLATFORM_IDENTIFIER = -2147170264;
    public static final int DRM_E_BCERT_INVALID_SECURITY_LEVEL = -2147170293;
    public static final int DRM_E_BCERT_INVALID_SECURITY_VERSION = -2147170299;
    public static final int DRM_E_BCERT_INVALID_SIGNATURE_TYPE = -2147170304;
    public static final int DRM_E_BCERT_INVALID_SIGNEDCERT_LENGTH = -2147170265;
    public static final int DRM_E_BCERT_ISSUERKEY_KEYINFO_MISMATCH = -2147170274;
    public static final int DRM_E_BCERT_ISSUER_KEY_NOT_SPECIFIED = -2147170291;
    public static final int DRM_E_BCERT_KEY_USAGES_NOT_SPECIFIED = -2147170280;
    public static final int DRM_E_BCERT_METERING_ID_NOT_SPECIFIED = -2147170253;
    public static final int DRM_E_BCERT_METERING_URL_NOT_SPECIFIED = -2147170252;
    public static final int DRM_E_BCERT_METERING_URL_TOO_LONG = -2147170251;
    public static final int DRM_E_BCERT_NO_PUBKEY_WITH_REQUESTED_KEYUSAGE = -2147170248;
    public static final int DRM_E_BCERT_OBJECTHEADER_LEN_TOO_BIG = -2147170278;
    public static final int DRM_E_BCERT_OBJECTHEADER_LEN_TOO_SMALL = -2147170245;
    public static final int DRM_E_BCERT_PRIVATE_KEY_NOT_SPECIFIED = -2147170292;
    public static final int DRM_E_BCERT_PUBLIC_KEY_NOT_SPECIFIED = -2147170281;
    public static final int DRM_E_BCERT_REQUIRED_KEYUSAGE_MISSING = -2147170249;
    public static final int DRM_E_BCERT_SERIAL_NUM_NOT_SPECIFIED = -2147170283;
    public static final int DRM_E_BCERT_SERVICE_ID_NOT_SPECIFIED = -2147170289;
    public static final int DRM_E_BCERT_STRING_NOT_NULL_TERMINATED = -2147170279;
    public static final int DRM_E_BCERT_TOO_MANY_PUBLIC_KEYS = -2147170246;
    public static final int DRM_E_BCERT_UNEXPECTED_OBJECT_HEADER = -2147170275;
    public static final int DRM_E_BCERT_VERIFICATION_ERRORS = -2147170250;
    public static final int DRM_E_BCERT_ACCOUNT_ID_NOT_SPECIFIED = -2147170290;
    public static final int DRM_E_BCERT_BASICINFO_CERT_EXPIRED = -2147170276;
    public static final int DRM_E_BCERT_INVALID_WARNING_DAYS = -2147170244;
    public static final int DRM_E_BCERT_MANUFACTURER_STRING_TOO_LONG = -2147170247;

    /**
     * This code sits on its own, at -2147172302, within the -2147172xxx range used by many
     * unrelated prefixes above.
     */
    public static final int DRM_E_BACKUP_EXISTS = -2147172302;

    /*
     * ND Error codes
     */
    public static final int DRM_E_ND_MUST_REVALIDATE = -2147168768;
    /**
     * Together with DRM_E_ND_MUST_REVALIDATE, these codes take each value from -2147168768 to
     * -2147168757 in declaration order, one value per line.
     */
    public static final int DRM_E_ND_INVALID_MESSAGE = -2147168767;
    public static final int DRM_E_ND_INVALID_MESSAGE_TYPE = -2147168766;
    public static final int DRM_E_ND_INVALID_MESSAGE_VERSION = -2147168765;
    public static final int DRM_E_ND_INVALID_SESSION = -2147168764;
    public static final int DRM_E_ND_MEDIA_SESSION_LIMIT_REACHED = -2147168763;
    public static final int DRM_E_ND_UNABLE_TO_VERIFY_PROXIMITY = -2147168762;
    public static final int DRM_E_ND_INVALID_PROXIMITY_RESPONSE = -2147168761;
    public static final int DRM_E_ND_DEVICE_LIMIT_REACHED = -2147168760;
    public static final int DRM_E_ND_BAD_REQUEST = -2147168759;
    public static final int DRM_E_ND_FAILED_SEEK = -2147168758;
    public static final int DRM_E_ND_INVALID_CONTEXT = -2147168757;

    /**
     * The SERVER codes lie between -2147170816 and -2147170798. Two values in that span,
     * -2147170802 and -2147170801, are not used by any SERVER name in this class.
     */
    public static final int DRM_E_SERVER_COMPUTER_LIMIT_REACHED = -2147170808;
    public static final int DRM_E_SERVER_DEVICE_LIMIT_REACHED = -2147170814;
    public static final int DRM_E_SERVER_DOMAIN_REQUIRED = -2147170811;
    public static final int DRM_E_SERVER_INDIV_REQUIRED = -2147170813;
    public static final int DRM_E_SERVER_INTERNAL_ERROR = -2147170816;
    public static final int DRM_E_SERVER_INVALID_LICENSEID = -2147170799;
    public static final int DRM_E_SERVER_INVALID_MESSAGE = -2147170815;
    public static final int DRM_E_SERVER_MAXIMUM_LICENSEID_EXCEEDED = -2147170798;
    public static final int DRM_E_SERVER_NOT_A_MEMBER = -2147170806;
    public static final int DRM_E_SERVER_PROTOCOL_FALLBACK = -2147170807;
    public static final int DRM_E_SERVER_PROTOCOL_REDIRECT = -2147170803;
    public static final int DRM_E_SERVER_PROTOCOL_VERSION_MISMATCH = -2147170805;
    public static final int DRM_E_SERVER_RENEW_DOMAIN = -2147170810;
    public static final int DRM_E_SERVER_SERVICE_SPECIFIC = -2147170812;
    public static final int DRM_E_SERVER_UNKNOWN_ACCOUNTID = -2147170804;
    public static final int DRM_E_SERVER_UNKNOWN_METERINGID = -2147170809;
    public static final int DRM_E_SERVER_UNKNOWN_TRANSACTIONID = -2147170800;

    /**
     * These three and the block after them use the -2147180xxx range.
     * DRM_E_DEVICE_ALREADY_REGISTERED, at -2147171348, is the exception, even though it is
     * declared next to DRM_E_DEVICE_NOT_REGISTERED.
     */
    public static final int DRM_E_CONTRACT_FAILED = -2147180538;
    public static final int DRM_E_NO_LICENSES_TO_SYNC = -2147180521;
    public static final int DRM_E_METERSTORE_DATA_NOT_FOUND = -2147180522;

    public static final int DRM_E_INVALID_METERRESPONSE_SIGNATURE = -2147180525;
    public static final int DRM_E_LIC_CHAIN_TOO_DEEP = -2147180541;
    public static final int DRM_E_INVALID_METERCERT_SIGNATURE = -2147180523;
    public static final int DRM_E_DST_BLOCK_CACHE_CORRUPT = -2147180539;
    public static final int DRM_E_DST_BLOCK_CACHE_MISS = -2147180537;
    public static final int DRM_E_DEVICE_NOT_REGISTERED = -2147180544;
    public static final int DRM_E_DEVICE_ALREADY_REGISTERED = -2147171348;
    public static final int DRM_E_TOO_MANY_INCLUSION_GUIDS = -2147180543;

    public static final int DRM_E_DEVICE_SECURITY_LEVEL_TOO_LOW = -2147180540;
    /**
     * This code is numerically next to DRM_E_INVALID_LICENSE_RESPONSE_SIGNATURE (-2147172234),
     * which is declared much earlier.
     */
    public static final int DRM_E_INVALID_LICENSE_RESPONSE_RESPONSEID = -2147172233;

    public static final int DRM_E_INVALID_LICENSE_REVOCATION_LIST_SIGNATURE = -2147180524;

    /**
     * The ACTIVATION codes take -2147172229 through -2147172225. DRM_E_DISKSPACE_ERROR continues
     * just below them at -2147172223.
     */
    public static final int DRM_E_ACTIVATION_BAD_REQUEST = -2147172225;
    public static final int DRM_E_ACTIVATION_GROUP_CERT_REVOKED_ERROR = -2147172227;
    public static final int DRM_E_ACTIVATION_INTERNAL_ERROR = -2147172228;
    public static final int DRM_E_ACTIVATION_NEW_CLIENT_LIB_REQUIRED_ERROR = -2147172226;
    public static final int DRM_E_ACTIVATION_REQUIRED = -2147172229;
    public static final int DRM_E_DISKSPACE_ERROR = -2147172223;

    /**
     * The DOMAIN codes use the -2147171xxx range, except the two join-response signature codes at
     * -2147172230 and -2147172231 and the join-required code at -2147170944.
     */
    public static final int DRM_E_DEVICE_DOMAIN_JOIN_REQUIRED = -2147170944;
    public static final int DRM_E_DOMAIN_INVALID_CUSTOM_DATA_TYPE = -2147171071;
    public static final int DRM_E_DOMAIN_INVALID_GUID = -2147171072;
    public static final int DRM_E_DOMAIN_BIND_LICENSE = -2147171065;
    public static final int DRM_E_DOMAIN_INVALID_CUSTOM_DATA = -2147171064;
    public static final int DRM_E_DOMAIN_NOT_FOUND = -2147171063;
    public static final int DRM_E_DOMAIN_INVALID_DOMKEYXMR_DATA = -2147171062;
    public static final int DRM_E_DOMAIN_JOIN_RESPONSE_SIGNATURE_MISSING = -2147172230;
    public static final int DRM_E_INVALID_DOMAIN_JOIN_RESPONSE_SIGNATURE = -2147172231;

    /**
     * The five DOMAIN_STORE codes for add, get, delete, open and close take -2147171070 to
     * -2147171066. INVALID_KEY_RECORD is separate at -2147171061.
     */
    public static final int DRM_E_DOMAIN_STORE_CLOSE_STORE = -2147171066;
    public static final int DRM_E_DOMAIN_STORE_OPEN_STORE = -2147171067;
    public static final int DRM_E_DOMAIN_STORE_DELETE_DATA = -2147171068;
    public static final int DRM_E_DOMAIN_STORE_GET_DATA = -2147171069;
    public static final int DRM_E_DOMAIN_STORE_ADD_DATA = -2147171070;
    public static final int DRM_E_DOMAIN_STORE_INVALID_KEY_RECORD = -2147171061;
    public static final int DRM_E_DUPLICATE_LICENSE = -2147172240;
    public static final int DRM_E_DUPLICATEDHEADERATTRIBUTE = -2147172307;
    public static final int DRM_E_ENVELOPE_CORRUPT = -2147180519;
    public static final int DRM_E_ENVELOPE_FILE_NOT_COMPATIBLE = -2147180518;
    public static final int DRM_E_EXTENDED_RESTRICTION_NOT_UNDERSTOOD = -2147180517;
    /**
     * These three codes, near -1072879800, are the only negative values in the class above
     * -2147000000.
     */
    public static final int DRM_E_FAILED_TO_STORE_LICENSE = -1072879854;
    public static final int DRM_E_NOT_ALL_STORED = -1072879777;
    public static final int DRM_E_PARAMETERS_MISMATCHED = -1072879825;
    /**
     * DRM_E_FILENOTFOUND and DRM_E_FILEOPEN use the -2147287xxx and -2147286xxx range, apart from
     * the other file codes such as DRM_E_FILEREADERROR.
     */
    public static final int DRM_E_FILENOTFOUND = -2147287038;
    public static final int DRM_E_FILEOPEN = -2147286930;
    public static final int DRM_E_HASHMISMATCH = -2147172336;
    public static final int DRM_E_HWID_ERROR = -2147171338;
    public static final int DRM_E_INVALID_COMMAND_LINE = -2147023257;
    public static final int DRM_E_INVALID_PLAYREADY_OBJECT = -2147172241;
    public static final int DRM_E_INVALID_REVOCATION_LIST = -2147180520;
    public static final int DRM_E_INVALID_BASE64 = -2147172236;
    public static final int DRM_E_INVALID_DEVCERT_ATTRIBUTE = -2147171840;
    public static final int DRM_E_INVALIDDEVICECERTIFICATE = -2147172299;
    public static final int DRM_E_INVALIDDEVICECERTIFICATETEMPLATE = -2147172286;

    /**
     * These three codes share the -2147188xxx range with DRM_E_CIPHER_NOTINITIALIZED and
     * DRM_E_STACKTOOSMALL.
     */
    public static final int DRM_E_INVALID_SIGNATURE = -2147188529;
    public static final int DRM_E_INVALID_SLK = -2147180516;
    public static final int DRM_E_KEY_MISMATCH = -2147188716;

    /**
     * The LIC codes here sit in the -2147188xxx range, near DRM_E_KEY_MISMATCH, not near the other
     * license codes.
     */
    public static final int DRM_E_LIC_KEY_AND_CERT_MISMATCH = -2147188717;
    public static final int DRM_E_LIC_KEY_DECODE_FAILURE = -2147188729;
    public static final int DRM_E_LIC_SIGNATURE_FAILURE = -2147188728;

    /**
     * The three LICACQ codes take -2147170560 through -2147170558.
     * DRM_E_LICENSE_RESPONSE_SIGNATURE_MISSING and DRM_E_LICENSE_TOOLONG above them use the
     * -2147172xxx range.
     */
    public static final int DRM_E_LICENSE_RESPONSE_SIGNATURE_MISSING = -2147172232;
    public static final int DRM_E_LICENSE_TOOLONG = -2147172301;
    public static final int DRM_E_LICACQ_ACK_MESSAGE_NOT_CREATED = -2147170558;
    public static final int DRM_E_LICACQ_ACK_TRANSACTIONID_TOO_BIG = -2147170559;
    public static final int DRM_E_LICACQ_TOO_MANY_LICENSES = -2147170560;
    public static final int DRM_E_LICGEN_POLICY_NOT_SUPPORTED = -2147168000;

    /**
     * DRM_E_MOVE_DENIED (-2147167488) and DRM_E_COPY_DENIED (-2147167478) sit at either end of the
     * MOVE run declared below.
     */
    public static final int DRM_E_MOVE_DENIED = -2147167488;
    public static final int DRM_E_COPY_DENIED = -2147167478;
    /**
     * These codes use the -2147024xxx and -2147023xxx ranges shared with DRM_E_BUFFERTOOSMALL,
     * DRM_E_INVALIDARG and DRM_E_INVALID_COMMAND_LINE.
     */
    public static final int DRM_E_NOMORE = -2147024637;
    public static final int DRM_E_NOT_FOUND = -2147023728;
    public static final int DRM_E_WIN32_FILE_NOT_FOUND = -2147024894;
    public static final int DRM_E_WIN32_NO_MORE_FILES = -2147024878;
    /**
     * DRM_E_WRONGTOKENTYPE (-2147172339) and DRM_E_WRONG_TOKEN_TYPE (-2147172264) are distinct
     * values. Code comparing against one will not match the other.
     */
    public static final int DRM_E_WRONGTOKENTYPE = -2147172339;
    public static final int DRM_E_XMR_INVALID_UNKNOWN_OBJECT = -2147172125;
    public static final int DRM_E_RECORD_NOT_FOUND = -2147172238;
    public static final int DRM_E_RIGHTSNOTAVAILABLE = -2147172341;
    public static final int DRM_E_NORIGHTSREQUESTED = -2147172338;
    public static final int DRM_E_NOACTIONINLICENSEREQUEST = -2147172308;
    public static final int DRM_E_NOCHECKSUMINHEADER = -2147172304;
    public static final int DRM_E_NOKIDINHEADER = -2147172306;
    public static final int DRM_E_NOLAINFOINHEADER = -2147172305;
    public static final int DRM_E_PROTOCOL_VERSION_NOT_SUPPORTED = -2147172235;
    /**
     * The six SOAPXML codes take each value from -2147169536 to -2147169531 exactly once.
     */
    public static final int DRM_E_SOAPXML_DATA_NOT_FOUND = -2147169531;
    public static final int DRM_E_SOAPXML_INVALID_STATUS_CODE = -2147169536;
    public static final int DRM_E_SOAPXML_PROTOCOL_NOT_SUPPORTED = -2147169532;
    public static final int DRM_E_SOAPXML_SIGNATURE_MISSING = -2147169533;
    public static final int DRM_E_SOAPXML_WRONG_MESSAGE_TYPE = -2147169534;
    public static final int DRM_E_SOAPXML_XML_FORMAT = -2147169535;
    public static final int DRM_E_NEEDDEVCERTINDIV = -2147172291;

    /**
     * With DRM_E_P256_INVALID_SIGNATURE and DRM_E_P256_PLAINTEXT_MAPPING_FAILURE declared earlier,
     * these P256 codes fill -2147217785 to -2147217779.
     */
    public static final int DRM_E_P256_CONVERSION_FAILURE = -2147217785;
    public static final int DRM_E_P256_PKCRYPTO_FAILURE = -2147217784;

    public static final int DRM_E_P256_ECDSA_SIGNING_ERROR = -2147217780;
    public static final int DRM_E_P256_ECDSA_VERIFICATION_ERROR = -2147217781;
    public static final int DRM_E_P256_HMAC_KEYGEN_FAILURE = -2147217779;
    public static final int DRM_E_STACKTOOSMALL = -2147188527;

    /**
     * The four LRB codes take each value from -2147172192 to -2147172189. The two CRL codes that
     * follow are adjacent at -2147172096 and -2147172095.
     */
    public static final int DRM_E_LRB_INVALIDSIGNATURE = -2147172191;
    public static final int DRM_E_LRB_INVALIDLICENSEDATA = -2147172189;
    public static final int DRM_E_LRB_LGPUBKEY_MISMATCH = -2147172190;
    public static final int DRM_E_LRB_NOLGPUBKEY = -2147172192;
    public static final int DRM_E_BAD_CRL_BLOB = -2147172095;
    public static final int DRM_E_NOT_CRL_BLOB = -2147172096;

    /**
     * The seven XMLSIG codes take each value from -2147170048 to -2147170042 exactly once.
     */
    public static final int DRM_E_XMLSIG_ECDSA_SIGNATURE_SIZE = -2147170042;
    public static final int DRM_E_XMLSIG_ECDSA_VERIFY_FAILURE = -2147170048;
    public static final int DRM_E_XMLSIG_INVALID_KEY_FORMAT = -2147170044;
    public static final int DRM_E_XMLSIG_PUBLIC_KEY_ID = -2147170045;
    public static final int DRM_E_XMLSIG_FORMAT = -2147170046;
    public static final int DRM_E_XMLSIG_SHA_HASH_SIZE = -2147170043;
    public static final int DRM_E_XMLSIG_SHA_VERIFY_FAILURE = -2147170047;

    public static final int DRM_E_HEADER_ALREADY_SET = -2147217136;

    /**
     * This code sits in the -2147180xxx range, next to DRM_E_TOO_MANY_INCLUSION_GUIDS
     * (-2147180543) and DRM_E_LIC_CHAIN_TOO_DEEP (-2147180541).
     */
    public static final int DRM_E_REVOCATION_GUID_NOT_RECOGNIZED = -2147180542;

    /**
     * The nine MOVE codes here run from -2147167487 to -2147167479, one per line in declaration
     * order.
     */
    public static final int DRM_E_INVALID_MOVE_RESPONSE = -2147167487;
    public static final int DRM_E_MOVE_NONCE_MISMATCH = -2147167486;
    public static final int DRM_E_MOVE_TXID_MISMATCH = -2147167485;
    public static final int DRM_E_MOVE_STORE_OPEN_STORE = -2147167484;
    public static final int DRM_E_MOVE_STORE_CLOSE_STORE = -2147167483;
    public static final int DRM_E_MOVE_STORE_ADD_DATA = -2147167482;
    public static final int DRM_E_MOVE_STORE_GET_DATA = -2147167481;
    public static final int DRM_E_MOVE_FORMAT_INVALID = -2147167480;
    public static final int DRM_E_MOVE_SIGNATURE_INVALID = -2147167479;

    /**
     * The four NONCE_STORE codes take each value from -2147168256 to -2147168253.
     */
    public static final int DRM_E_NONCE_STORE_ADD_LICENSE = -2147168253;
    public static final int DRM_E_NONCE_STORE_CLOSE_STORE = -2147168254;
    public static final int DRM_E_NONCE_STORE_OPEN_STORE = -2147168255;
    public static final int DRM_E_NONCE_STORE_TOKEN_NOT_FOUND = -2147168256;

    /**
     * The nine SECURE_TRACE codes take each value from -2147169024 to -2147169016 exactly once, in
     * no particular order.
     */
    public static final int DRM_E_SECURE_TRACE_AES_INSUFFICIENT_BUFFER = -2147169018;
    public static final int DRM_E_SECURE_TRACE_BAD_GLOBAL_DATA_POINTER = -2147169024;
    public static final int DRM_E_SECURE_TRACE_BAD_PER_THREAD_AES_BUFFER_POINTER = -2147169019;
    public static final int DRM_E_SECURE_TRACE_BAD_PER_THREAD_AES_DATA_POINTER = -2147169020;
    public static final int DRM_E_SECURE_TRACE_BAD_SCHEME_DATA_POINTER = -2147169021;
    public static final int DRM_E_SECURE_TRACE_FORMATTING_ERROR = -2147169022;
    public static final int DRM_E_SECURE_TRACE_INVALID_GLOBAL_DATA = -2147169023;
    public static final int DRM_E_SECURE_TRACE_UNEXPECTED_ERROR = -2147169016;
    public static final int DRM_E_SECURE_TRACE_VERSION_MISMATCH = -2147169017;

    /**
     * DRM_E_ARITHMETIC_OVERFLOW uses the -2147024xxx range. DRM_E_DSTLOCKFAILED belongs with the
     * DST codes near -2147172298.
     */
    public static final int DRM_E_ARITHMETIC_OVERFLOW = -2147024362;
    public static final int DRM_E_DSTLOCKFAILED = -2147172298;

    /**
     * The only constructor always overwrites this initial value, so an instance holds exactly the
     * int passed in. No method in this class assigns the field after construction.
     */
    private int mErrorCode = DRM_NO_ERROR_IN_EXCEPTION;

    /**
     * Package-private, so only code in com.lantalia.playready can create an instance. Any int is
     * accepted, including values that match no constant here; the native lookups then decide what
     * text such a value gets.
     */
    DrmError(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Returns the raw signed code. Callers compare it against the constants above with ==, since
     * the class defines no equals method.
     */
    public int getErrorCode() {
        return mErrorCode;
    }


    /**
     * Integer.toHexString treats the int as unsigned and adds no padding or prefix. Any negative
     * code therefore gives eight lowercase digits starting with 8 through f, while small positives
     * give fewer. For example, -1 gives "ffffffff", 312064 gives "4c300" and DRM_SUCCESS gives
     * "0".
     */
    public String getHexErrorCode() {
        return Integer.toHexString(mErrorCode);
    }

    /**
     * Same conversion as the instance form, for a raw int with no DrmError needed. toString adds
     * the "0x" prefix; this method does not.
     */
    public static String getHexErrorCode(int errorcode) {
        return Integer.toHexString(errorcode);
    }

    // Falls back to a fixed message when the native lookup fails.
    public String getErrorName() {
        // Holds either the native result or the fixed fallback text. Both paths end at the single
        // return below.
        String test;
        // Only throwables that are Exceptions reach the fallback. An Error, such as the
        // UnsatisfiedLinkError the JVM raises when a native method has no linked implementation,
        // is not an Exception and passes out to the caller.
        try {
            // The native result is passed back unchanged. Whatever text or value the native side
            // gives for an unknown code reaches the caller as is.
            test = _getErrorName(mErrorCode);
        } catch (Exception e) {
            // Prints to standard error on every failing call, so repeated lookups that fail log
            // once each.
            e.printStackTrace();
            // Replaces the name for any code. A caller can only tell a failed lookup from a real
            // name by comparing against this exact text.
            test = "Agent should be setup";
        }
        return test;
    }

    // Falls back to a fixed message when the native lookup fails.
    public static String getErrorName(int errorcode) {
        // Static twin of the instance method above, for a raw int. It has the same catch scope,
        // the same logging and the same fallback text.
        String test;
        try {
            test = _getErrorName(errorcode);
        } catch (Exception e) {
            e.printStackTrace();
            test = "Agent should be setup";
        }
        return test;
    }

    /**
     * Unlike getErrorName, no exception is caught here. Anything the native lookup throws goes
     * straight to the caller, with no fallback string.
     */
    public String getErrorDescription() {
        return _getErrorDescription(mErrorCode);
    }

    /**
     * Static form for a raw int. Like the instance form, it lets any throwable from the native
     * side propagate.
     */
    public static String getErrorDescription(int errorcode) {
        return _getErrorDescription(errorcode);
    }

    @Override
    public String toString() {
        // Builds "0x" + hex + ", " + name. For a code of -1 the text begins "0xffffffff, ".
        // Because the name goes through getErrorName, an Exception from the native name lookup
        // yields the fallback text here instead of escaping, but the description is never
        // included.
        return "0x" + getHexErrorCode() + ", " + getErrorName();
    }

    /**
     * Static native, so it receives only the int and no instance state. Being private, it is
     * reached only through the two getErrorDescription methods.
     */
    private static native String _getErrorDescription(int errorcode);

    /**
     * Static native, so the name depends on the int alone. Being private, it is reached only
     * through the two getErrorName methods and, via them, through toString.
     */
    private static native String _getErrorName(int errorcode);
}
