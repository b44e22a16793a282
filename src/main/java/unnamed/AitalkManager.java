/*
 * Drives an offline speech recognizer through setup: it picks the language and resource path,
 * starts the engine, builds grammars from bundled assets, then adds contact and app lexicons. Work
 * flows through callbacks: initEngine leads to onInitFinish, which builds grammars; each
 * onBuildFinish runs a lexicon pass; each added lexicon reports back through onAddLexiconFinish.
 * Progress is saved as integer flags in AppSettings, so finished grammars and lexicons are not
 * rebuilt on the next start. Contact and app lists reach it through onContactQueryFinish and
 * onAppQueryFinish, and lexicons are added only once both lists are cached and the engine is
 * marked ready.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.io.InputStream;

public class AitalkManager implements IAitalkInitListener {
    /**
     * Shared instance; stays null until createInstance runs.
     */
    private static AitalkManager instance = null;
    private SpeechRecognizer engine;
    private AitalkLangType langType;
    private String enginePath;
    private IAitalkInitListener initListener;
    /**
     * Search keys built from the contact list; a null value makes checkAllLexicons return without
     * adding anything.
     */
    private String[] nameCache;
    private String[] appCache;
    private Context context;
    private AppSettings flagStore;

    /**
     * Set to 4 to use the aitalk4 asset folder and createLexiconConfigV4; any other value uses the
     * aitalk5 path.
     */
    public static int engineVersion = 5;

    /**
     * Highest grammar id in the Chinese set and the id of its last build call, so only its
     * completion writes the Chinese grammar-built flag. The Cantonese (900) and SMS (200) ids play
     * the same role for their sets.
     */
    private final int buildIdCn = 100;

    private final int buildIdCnSms = 200;

    private final int buildIdCant = 900;

    private final int lexIdNameCn = 1001;

    private final int lexIdAppCn = 1002;

    private final int lexIdNameCnSms = 2001;

    private final int lexIdAppCnSms = 2002;

    private final int lexIdNameCant = 9001;

    /**
     * Lexicon flags move from 0 (not added) to 1 (being added, set in checkLexicon) to 2 (added,
     * set in updateLexiconFlag).
     */
    private final int lexFlagOk = 2;

    private final int lexFlagNone = 0;

    private final int grmFlagOk = 2;

    private final int flagZero = 0;

    private final int flagOne = 1;

    private final int flagTwo = 2;

    /**
     * Stays false until a grammar pass has run; while false, checkAllLexicons only clears the
     * <contact> hot words.
     */
    private boolean engineReady = false;

    private AitalkManager(Context context, SpeechRecognizer engine) {
        this.engine = engine;
        this.context = context;
        flagStore = AppSettings.getInstance();
    }

    /**
     * Returns null if createInstance has not been called yet.
     */
    public static AitalkManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their arguments.
     */
    public static synchronized AitalkManager createInstance(Context context,
            SpeechRecognizer engine) {
        if (instance == null) {
            instance = new AitalkManager(context, engine);
        }
        return instance;
    }

    /**
     * Adds one lexicon only if its stored flag is 0. For example, with the app flag at 0 it writes
     * 1 and then calls addLexicon; with 1 or 2 it only logs.
     */
    private void checkLexicon(int v) {
        LexiconConfig config;
        if (engineVersion == 4) {
            config = createLexiconConfigV4(v);
        } else {
            config = createLexiconConfig(v);
        }
        int isBuilt = flagStore.getInt(config.name);
        // The flag is set to 1 before addLexicon, so another pass that starts before the callback
        // skips this lexicon.
        if (isBuilt == flagZero) {
            flagStore.putInt(config.name, flagOne);
            Logging.i("ViaFly_AitalkManager",
                    "checkLexicon " + v + "=> BUILDING");
            engine.addLexicon(v, config.label, config.cacheArray, null,
                    config.size, config.grammarNames);
        } else {
            Logging.i("ViaFly_AitalkManager", "checkLexicon " + v + " flag="
                    + isBuilt);
        }
    }

    /**
     * Maps a lexicon id to its flag key and records the result of adding it; ids with no key are
     * ignored.
     */
    private void updateLexiconFlag(int lexid, boolean bOK) {
        String key = null;
        switch (lexid) {
            case lexIdNameCn:
                key = "com.iflytek.viaflylex_name_cn";
                break;
            case lexIdAppCn:
                key = "com.iflytek.viaflylex_app_cn";
                break;
            case lexIdNameCnSms:
                key = "com.iflytek.viaflylex_name_cnsms";
                break;
            case lexIdAppCnSms:
                key = "com.iflytek.viaflylex_app_cnsms";
                break;
            case lexIdNameCant:
                key = "com.iflytek.viaflylex_name_cant";
                break;
            default:
                return;
        }
        // Only a 1-to-2 move counts as success. A failure, or a flag that was not 1, resets it to
        // 0 so a later pass adds the lexicon again.
        if (flagStore.getIntOrDefault(key, lexFlagNone) == flagOne && bOK) {
            flagStore.putInt(key, lexFlagOk);
            Logging.i("ViaFly_AitalkManager",
                    "onAddLexiconFinish " + lexid + "=>LEX_FLAG_OK");
        } else {
            flagStore.putInt(key, lexFlagNone);
            Logging.e("ViaFly_AitalkManager",
                    "onAddLexiconFinish  faild " + lexid + "=>LEX_FLAG_NONE");
        }
    }

    /**
     * Reads a whole asset into memory, using available() as the size; if the asset cannot be
     * opened or read, a one-byte buffer is returned.
     */
    private byte[] readAsset(String fileName) {
        byte[] buffer = new byte[1];
        try {
            InputStream instream = context.getAssets().open(fileName,
                    AssetManager.ACCESS_BUFFER);
            int length = instream.available();
            buffer = new byte[length];
            instream.read(buffer);
            instream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return buffer;
    }

    /**
     * Lexicon settings for engine version 4, which uses the talkgo grammar and has no entries for
     * the SMS ids. For an id not listed, the config keeps null fields and size 0.
     */
    private LexiconConfig createLexiconConfigV4(int v) {
        LexiconConfig config = new LexiconConfig(this);
        switch (v) {
            case lexIdNameCn:
                config.name = "com.iflytek.viaflylex_name_cn";
                config.label = "<contact>";
                config.cacheArray = nameCache;
                config.size = 50000;
                config.grammarNames = new String[] {
                        "talkgo", "talkcall", "talksms"
                };
                break;
            case lexIdAppCn:
                config.name = "com.iflytek.viaflylex_app_cn";
                config.label = "<apps>";
                config.cacheArray = appCache;
                config.size = 90000;
                config.grammarNames = new String[] {
                        "talkgo", "talkapp"
                };
                break;
            case lexIdNameCant:
                config.name = "com.iflytek.viaflylex_name_cant";
                config.label = "<contact>";
                config.cacheArray = nameCache;
                config.size = 50000;
                config.grammarNames = new String[] {
                        "talkgo", "talkcall", "talksms"
                };
                break;
        }
        return config;
    }

    public static String getSelectTag() {
        return "<selects>";
    }

    /**
     * Lexicon settings for version 5. The contact lexicons feed talkname, talkcall and talksms
     * (plus talksms2 for SMS), and the app lexicons feed talkapp.
     */
    private LexiconConfig createLexiconConfig(int v) {
        LexiconConfig config = new LexiconConfig(this);
        switch (v) {
            case lexIdNameCn:
                config.name = "com.iflytek.viaflylex_name_cn";
                config.label = "<contact>";
                config.cacheArray = nameCache;
                config.size = 50000;
                config.grammarNames = new String[] {
                        "talkname", "talkcall", "talksms"
                };
                break;
            case lexIdAppCn:
                config.name = "com.iflytek.viaflylex_app_cn";
                config.label = "<apps>";
                config.cacheArray = appCache;
                config.size = 90000;
                config.grammarNames = new String[] {
                    "talkapp"
                };
                break;
            case lexIdNameCnSms:
                config.name = "com.iflytek.viaflylex_name_cnsms";
                config.label = "<contact>";
                config.cacheArray = nameCache;
                config.size = 50000;
                config.grammarNames = new String[] {
                        "talkname", "talkcall", "talksms", "talksms2"
                };
                break;
            case lexIdAppCnSms:
                config.name = "com.iflytek.viaflylex_app_cnsms";
                config.label = "<apps>";
                config.cacheArray = appCache;
                config.size = 90000;
                config.grammarNames = new String[] {
                    "talkapp"
                };
                break;
            case lexIdNameCant:
                config.name = "com.iflytek.viaflylex_name_cant";
                config.label = "<contact>";
                config.cacheArray = nameCache;
                config.size = 50000;
                config.grammarNames = new String[] {
                        "talkname", "talkcall", "talksms"
                };
                break;
        }
        return config;
    }

    /**
     * Nothing is added until both caches exist. Before engineReady is set, only the <contact> hot
     * words are cleared. engineReady is set by buildGrammarsV4 and at the end of buildGrammarsV5.
     */
    private synchronized void checkAllLexicons() {
        if ((null == nameCache) || (null == appCache)) {
            Logging.i("ViaFly_AitalkManager", "checkAllLexicon mAppCache="
                    + appCache + " mNameCache=" + nameCache);
            return;
        } else if (engineReady) {
            // Each language adds only its own lexicons: Chinese and ChineseSms add app and name,
            // and Cantonese adds the name lexicon only.
            if (langType == AitalkLangType.Chinese) {
                checkLexicon(lexIdAppCn);
                checkLexicon(lexIdNameCn);
            } else if (langType == AitalkLangType.Cantonese) {
                checkLexicon(lexIdNameCant);
            } else if (langType == AitalkLangType.ChineseSms) {
                checkLexicon(lexIdAppCnSms);
                checkLexicon(lexIdNameCnSms);
            }
        } else {
            Logging.i("ViaFly_AitalkManager", "checkAllLexicon first init engine.");
            engine.setHotWords("<contact>", (String[]) null);
        }
    }

    /**
     * Synchronized with checkAllLexicons, so the engineReady writes in the version-specific
     * builders do not interleave with a lexicon pass.
     */
    private synchronized void buildGrammars() {
        if (engineVersion == 4) {
            buildGrammarsV4();
        } else {
            buildGrammarsV5();
        }
    }

    /**
     * engineReady is set before any build starts, so the onBuildFinish callbacks for these
     * grammars can go on to the lexicon pass.
     */
    private void buildGrammarsV4() {
        int isBuilt;
        engineReady = true;
        if (langType == AitalkLangType.Chinese) {
            isBuilt = flagStore.getIntOrDefault(
                    "com.iflytek.viaflygrm_cn_is_build_v3", flagZero);
            // A grammar not yet built resets its language's lexicon flags to 0, so the lexicons
            // are added again after the new grammars exist.
            if (isBuilt == flagZero) {
                flagStore.putInt("com.iflytek.viaflylex_app_cn", flagZero);
                flagStore.putInt("com.iflytek.viaflylex_name_cn", flagZero);
                // Ids run upward and end at buildIdCn: 95 for app, then 96 to 99, then 100 for
                // trans, the one whose success writes the flag.
                engine.buildGrammar(buildIdCn - 5,
                        readAsset("aitalk4/grammar/grammar_app.bnf"));
                engine.buildGrammar(buildIdCn - 4,
                        readAsset("aitalk4/grammar/grammar_call.bnf"));
                engine.buildGrammar(buildIdCn - 3,
                        readAsset("aitalk4/grammar/grammar_main.bnf"));
                engine.buildGrammar(buildIdCn - 2,
                        readAsset("aitalk4/grammar/grammar_select.bnf"));
                engine.buildGrammar(buildIdCn - 1,
                        readAsset("aitalk4/grammar/grammar_sms.bnf"));
                engine.buildGrammar(buildIdCn,
                        readAsset("aitalk4/grammar/grammar_trans.bnf"));
            } else {
                // Grammars are already built, so the lexicon pass runs straight away.
                checkAllLexicons();
            }
        } else if (langType == AitalkLangType.Cantonese) {
            isBuilt = flagStore.getIntOrDefault(
                    "com.iflytek.viaflygrm_cant_is_build_v3", flagZero);
            if (isBuilt == flagZero) {
                flagStore.putInt("com.iflytek.viaflylex_name_cant", flagZero);
                flagStore.putInt("com.iflytek.viaflylex_app_cant", flagZero);

                engine.buildGrammar(buildIdCant - 3,
                        readAsset("aitalk4/grammar_cant/grammar_call.bnf"));
                engine.buildGrammar(buildIdCant - 2,
                        readAsset("aitalk4/grammar_cant/grammar_main.bnf"));
                engine.buildGrammar(buildIdCant - 1,
                        readAsset("aitalk4/grammar_cant/grammar_select.bnf"));
                engine.buildGrammar(buildIdCant,
                        readAsset("aitalk4/grammar_cant/grammar_sms.bnf"));
            } else {
                checkAllLexicons();
            }
        }
    }

    /**
     * Version 5 builder. Unlike version 4, it marks the engine ready only after the build calls,
     * and then runs one lexicon pass whether or not builds were just started.
     */
    private void buildGrammarsV5() {
        int isBuilt = 0;
        if (langType == AitalkLangType.Chinese) {
            isBuilt = flagStore.getIntOrDefault(
                    "com.iflytek.viaflygrm_cn_is_build_v3", flagZero);
            if ((isBuilt == flagZero)) {
                flagStore.putInt("com.iflytek.viaflylex_app_cn", flagZero);
                flagStore.putInt("com.iflytek.viaflylex_name_cn", flagZero);
                // The Chinese set uses ids 94 to 100 here, because version 5 adds a command
                // grammar and a name grammar.
                engine.buildGrammar(buildIdCn - 6,
                        readAsset("aitalk5/grammar/grammar_app.bnf"));
                engine.buildGrammar(buildIdCn - 5,
                        readAsset("aitalk5/grammar/grammar_call.bnf"));
                engine.buildGrammar(buildIdCn - 4,
                        readAsset("aitalk5/grammar/grammar_command.bnf"));
                engine.buildGrammar(buildIdCn - 3,
                        readAsset("aitalk5/grammar/grammar_name.bnf"));
                engine.buildGrammar(buildIdCn - 2,
                        readAsset("aitalk5/grammar/grammar_select.bnf"));
                engine.buildGrammar(buildIdCn - 1,
                        readAsset("aitalk5/grammar/grammar_sms.bnf"));
                engine.buildGrammar(buildIdCn,
                        readAsset("aitalk5/grammar/grammar_trans.bnf"));
            }
        } else if (langType == AitalkLangType.Cantonese) {
            isBuilt = flagStore.getIntOrDefault(
                    "com.iflytek.viaflygrm_cant_is_build_v3", flagZero);
            if (isBuilt == flagZero) {
                flagStore.putInt("com.iflytek.viaflylex_name_cant", flagZero);
                flagStore.putInt("com.iflytek.viaflylex_app_cant", flagZero);

                // Cantonese ids run from 897 to 900, so the sms grammar built last carries
                // buildIdCant.
                engine.buildGrammar(buildIdCant - 3,
                        readAsset("aitalk5/grammar_cant/grammar_call.bnf"));
                engine.buildGrammar(buildIdCant - 2,
                        readAsset("aitalk5/grammar_cant/grammar_name.bnf"));
                engine.buildGrammar(buildIdCant - 1,
                        readAsset("aitalk5/grammar_cant/grammar_select.bnf"));
                engine.buildGrammar(buildIdCant,
                        readAsset("aitalk5/grammar_cant/grammar_sms.bnf"));
            }
        } else if (langType == AitalkLangType.ChineseSms) {
            isBuilt = flagStore.getIntOrDefault(
                    "com.iflytek.viaflygrm_cnsms_is_build_v3", flagZero);
            if ((isBuilt == flagZero)) {
                flagStore.putInt("com.iflytek.viaflylex_app_cnsms", flagZero);
                flagStore.putInt("com.iflytek.viaflylex_name_cnsms", flagZero);
                // The SMS set reuses the Chinese assets and adds an sms_wfst grammar, with ids 193
                // to 200.
                engine.buildGrammar(buildIdCnSms - 7,
                        readAsset("aitalk5/grammar/grammar_app.bnf"));
                engine.buildGrammar(buildIdCnSms - 6,
                        readAsset("aitalk5/grammar/grammar_call.bnf"));
                engine.buildGrammar(buildIdCnSms - 5,
                        readAsset("aitalk5/grammar/grammar_command.bnf"));
                engine.buildGrammar(buildIdCnSms - 4,
                        readAsset("aitalk5/grammar/grammar_name.bnf"));
                engine.buildGrammar(buildIdCnSms - 3,
                        readAsset("aitalk5/grammar/grammar_select.bnf"));
                engine.buildGrammar(buildIdCnSms - 2,
                        readAsset("aitalk5/grammar/grammar_sms.bnf"));
                engine.buildGrammar(buildIdCnSms - 1,
                        readAsset("aitalk5/grammar/grammar_sms_wfst.bnf"));
                engine.buildGrammar(buildIdCnSms,
                        readAsset("aitalk5/grammar/grammar_trans.bnf"));
            }
        }
        // Set after the build calls, so the lexicon pass below can proceed.
        engineReady = true;
        Logging.d("ViaFly_AitalkManager",
                "initOk checkGrammar type=" + langType
                        + " GM_FLAG=" + isBuilt);
        checkAllLexicons();
    }

    /**
     * Reads the stored language choice: 1 selects Cantonese, 2 selects ChineseSms, and any other
     * value selects Chinese. The resource path is built under the parent of the app files folder.
     * The result is kept in langType and enginePath.
     */
    private void detectLangAndPath() {
        String codePath = context.getFilesDir().getParent();
        StringBuilder sb = new StringBuilder();
        int langFlag = flagStore.getInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2");
        if (flagOne == langFlag) {
            langType = AitalkLangType.Cantonese;
            sb.append(codePath).append("/libaitalk5_res_cant.so");
        } else if (flagTwo == langFlag) {
            langType = AitalkLangType.ChineseSms;
            sb.append(codePath).append("/libaitalk5_res_cnsms.so");
        } else {
            langType = AitalkLangType.Chinese;
            sb.append(codePath).append("/lib/libaitalk5_res_cn.so");
            // If the bundled Chinese resource is not found under the app's lib folder, the system
            // library folder is used instead.
            if (!InstallManager.getInstance(context).checkResourceExists(sb.toString())) {
                sb.setLength(0);
                sb.append("/system/lib/libaitalk5_res_cn.so");
            }
        }
        enginePath = sb.toString();
    }

    /**
     * Keeps the listener for a single onInitFinish call. This object is passed as the engine
     * callback, so initialisation goes on in onInitFinish.
     */
    public void initEngine(IAitalkInitListener listener) {
        initListener = listener;
        detectLangAndPath();
        Logging.d("ViaFly_AitalkManager", "initEngine " + langType
                + " path=" + enginePath);
        engine.initAitalk(langType, enginePath, 1155, this);
    }


    /**
     * The contact cache is rebuilt the first time this runs or whenever notify is true; otherwise
     * the contacts passed in are ignored.
     */
    public void onContactQueryFinish(String[] contacts, boolean notify) {
        if ((nameCache == null) || notify) {
            // An empty list becomes one placeholder entry, so the cache is non-null and lexicon
            // passes are not blocked.
            if ((contacts == null) || (contacts.length == 0)) {
                AppLogger.logMessage("ViaFly_AitalkManager",
                        "onContactQueryFinish size 0");
                contacts = new String[] {
                    "NoContact"
                };
            }
            nameCache = StringUtils.buildSearchKeys(contacts, 2, " ");
            AppLogger.logMessage("ViaFly_AitalkManager",
                    "onContactQueryFinish splited size=" + nameCache.length);
        }
        // Resets the name-lexicon flags for all three languages, so the next pass adds the new
        // contacts again.
        if (notify) {
            flagStore.putInt("com.iflytek.viaflylex_name_cn", flagZero);
            flagStore.putInt("com.iflytek.viaflylex_name_cant", flagZero);
            flagStore.putInt("com.iflytek.viaflylex_name_cnsms", flagZero);
        }
        checkAllLexicons();
    }

    /**
     * Same flow as onContactQueryFinish, but it fills the app cache and resets the app-lexicon
     * flags.
     */
    public void onAppQueryFinish(String[] apps, boolean notify) {
        if ((appCache == null) || notify) {
            if ((null == apps) || (0 == apps.length)) {
                AppLogger.logMessage("ViaFly_AitalkManager",
                        "onAppQueryFinish size 0");
                apps = new String[] {
                    "NoApp"
                };
            }
            appCache = StringUtils.buildSearchKeys(apps, 2, " ");
            AppLogger.logMessage("ViaFly_AitalkManager",
                    "onAppQueryFinish splited size=" + appCache.length);
        }
        if (notify) {
            flagStore.putInt("com.iflytek.viaflylex_app_cn", flagZero);
            flagStore.putInt("com.iflytek.viaflylex_app_cant", flagZero);
            flagStore.putInt("com.iflytek.viaflylex_app_cnsms", flagZero);
        }
        checkAllLexicons();
    }

    public int getEngineCode() {
        return 1155;
    }

    /**
     * Reads the stored choice on first use if initEngine has not set it yet.
     */
    public AitalkLangType getLangType() {
        if (null == langType) {
            detectLangAndPath();
        }
        return langType;
    }

    public String getEnginePath() {
        if (null == enginePath) {
            detectLangAndPath();
        }
        return enginePath;
    }


    /**
     * An error code of zero or below counts as failure and resets the flag; a positive code
     * records success.
     */
    @Override
    public void onAddLexiconFinish(int lexiconid, int errorCode) {
        if (errorCode <= 0) {
            Logging.e("ViaFly_AitalkManager", "onAddLexiconFinish ERROR="
                    + errorCode);
            updateLexiconFlag(lexiconid, false);
        } else {
            updateLexiconFlag(lexiconid, true);
        }
    }

    /**
     * A zero error code is success. Only the last id of each set writes the grammar-built flag.
     */
    @Override
    public void onBuildFinish(int grammarid, int errorCode) {
        if (errorCode != 0) {
            Logging.e("ViaFly_AitalkManager", "onBuildFinish id=" + grammarid
                    + " ERROR=" + errorCode);
        } else {
            if (grammarid == buildIdCn) {
                flagStore.putInt("com.iflytek.viaflygrm_cn_is_build_v3", grmFlagOk);
            } else if (grammarid == buildIdCant) {
                flagStore.putInt("com.iflytek.viaflygrm_cant_is_build_v3", grmFlagOk);
            } else if (grammarid == buildIdCnSms) {
                flagStore.putInt("com.iflytek.viaflygrm_cnsms_is_build_v3", grmFlagOk);
            }
            Logging.e("ViaFly_AitalkManager", "onBuildFinish id=" + grammarid
                    + " ==>GRM_FLAG_OK");
            // A lexicon pass runs after every successful build, including the earlier ids in a
            // set; it adds nothing until both caches are present.
            checkAllLexicons();
        }
    }

    /**
     * Grammars are built only on success, but the stored listener is told either way and then
     * dropped.
     */
    @Override
    public void onInitFinish(int errorCode) {
        if (errorCode == 0) {
            buildGrammars();
        } else {
            Logging.e("ViaFly_AitalkManager", "onInitFinish  ERROR =" + errorCode);
        }
        if (initListener != null) {
            initListener.onInitFinish(errorCode);
            initListener = null;
        }
    }
}
