/*
 * Supplies a fixed set of twelve preset reading articles and narrows any document list by a
 * filter-chip key. createBuiltinArticles builds the articles fresh on every call, with a time
 * value derived from the caller's clock. filterByChipKey maps each chip key to one or more
 * ReaderDocCategory ids. mergeMissingBuiltins reuses createBuiltinArticles to add back only the
 * preset ids that are absent from a given list. The chip keys and the category ids are separate
 * sets of strings, and only filterByChipKey connects them.
 */
package com.dalladex.zoomlens.data.mock

/** 内置预置文档与筛选芯片维度。 */
object BuiltinReaderArticles {
    /**
     * No branch of filterByChipKey matches this key. It falls through to the else case, as any
     * unrecognized key does, and the list comes back unchanged.
     */
    const val CHIP_ALL = "all"
    const val CHIP_WELLNESS = "wellness"
    const val CHIP_TIPS_SAFETY = "tips_safety"
    const val CHIP_SOLAR_TERM = "solar_term"
    const val CHIP_ANTI_FRAUD = "anti_fraud"
    /**
     * This chip covers the four categories listed in the last filter branch, not only manuals.
     */
    const val CHIP_MANUAL = "manual"

    /**
     * Every call builds new objects with ids builtin_1 through builtin_12, and each is tagged
     * "BUILTIN". The final argument steps back 1000 ms per article, so builtin_1 gets nowMs and
     * builtin_12 gets nowMs - 11000. This gives the presets a strict newest-first order by that
     * value. The two zero arguments are the same for every entry.
     */
    fun createBuiltinArticles(nowMs: Long): List<ReaderDocument> = listOf(
        ReaderDocument(
            "builtin_1",
            "早起温水与三餐少盐护血管",
            ReaderDocCategory.WELLNESS.id,
            listOf(
                "清晨起床后先缓缓坐起三十秒，再饮用约两百毫升温白开，有助于稀释夜间黏稠的血液。",
                "每日食盐建议控制在五克以内，做菜可用葱姜蒜、陈醋或柠檬汁提鲜，减少酱油与咸菜摄入。",
                "晚餐宜清淡七分饱，睡前两小时尽量不再进食油腻汤羹，减轻胃肠与血压波动负担。",
                "若同时服用降压药，切忌用浓茶或葡萄柚汁送服，保持温开水规律服药更稳妥。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs,
        ),
        ReaderDocument(
            "builtin_2",
            "老年人高钙高蛋白膳食搭配",
            ReaderDocCategory.WELLNESS.id,
            listOf(
                "中老年肌肉与骨量随年龄自然流失，每天建议保证一个鸡蛋、一杯温牛奶或无糖酸奶。",
                "豆腐、豆浆、黑芝麻与深绿色叶菜富含植物钙与膳食纤维，适合牙口偏弱的长辈炖软食用。",
                "清蒸鱼虾与去皮鸡胸肉消化负担小，每周可安排三次水产，补充优质蛋白与欧米伽三脂肪酸。",
                "餐后半小时到户外晒太阳十五分钟，有助于体内合成维生素 D，帮助钙质真正吸收。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 1000,
        ),
        ReaderDocument(
            "builtin_3",
            "四季脾胃调养温润茶饮方",
            ReaderDocCategory.WELLNESS.id,
            listOf(
                "脾胃喜温恶寒，日常饮水建议保持三十五至四十五摄氏度温热，少喝冰镇饮料与隔夜冷茶。",
                "山药小米粥、南瓜百合汤温和养胃，饭菜宜细嚼慢咽，每口咀嚼二十次左右再咽下。",
                "饭后易胀气可适量泡一点陈皮山楂水，胃酸偏多者则改用炒麦芽或桂花温水替代。",
                "傍晚散步二十分钟并顺时针轻揉腹部，能有效促进肠道蠕动，让夜间睡眠更安稳。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 2000,
        ),
        ReaderDocument(
            "builtin_4",
            "秋冬换季防寒护关节指南",
            ReaderDocCategory.SOLAR_TERM.id,
            listOf(
                "换季早晚温差大，出门采用洋葱式多层穿衣法，重点护住颈后、腰背与双膝关节。",
                "晨练不必过早迎风出发，建议等太阳升起气温回暖后再到避风平地慢走或打太极。",
                "睡前可用四十度左右温水泡脚十五分钟，水面没过脚踝即可，微汗即止不宜久泡。",
                "室内注意适度开窗换气与保持湿度，避免干燥引发呼吸道不适或皮肤干痒。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 3000,
        ),
        ReaderDocument(
            "builtin_5",
            "春困秋燥眼干缓解小妙招",
            ReaderDocCategory.SOLAR_TERM.id,
            listOf(
                "换季空气干燥或用眼过久容易眼涩流泪，阅读时建议打开台灯辅光并保持三四十厘米视距。",
                "遵循护眼二十法则：连续看字二十分钟后，抬头望向六米外绿植或远景二十秒。",
                "早晚可用干净热毛巾轻敷双眼五分钟，促进睑板腺油脂通畅，切忌用手直接揉眼。",
                "多吃胡萝卜、菠菜、枸杞与蓝莓等富含叶黄素的食物，由内而外滋养视网膜。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 4000,
        ),
        ReaderDocument(
            "builtin_6",
            "警惕冒充客服与快递理赔骗局",
            ReaderDocCategory.ANTI_FRAUD.id,
            listOf(
                "凡是来电自称电商客服或快递员，声称包裹丢失要双倍赔付、引导下载屏幕共享软件的，一律是诈骗。",
                "正规购物退赔款项会原路退回支付账户，绝不需要您提供银行卡密码或手机短信验证码。",
                "接到陌生零零开头或境外虚拟号码来电直接挂断，必要时用官方购物软件内自带客服核实。",
                "遇到催促立刻操作转账或开启屏幕共享时，先挂断电话并第一时间联系子女商量。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 5000,
        ),
        ReaderDocument(
            "builtin_7",
            "保健品免费体检套路识破",
            ReaderDocCategory.ANTI_FRAUD.id,
            listOf(
                "街头或小区门口以免费领鸡蛋、免费测血压为由邀请听课的活动，常紧跟着高价推销所谓神药。",
                "真正治疗疾病的正规药品包装上标有国药准字，而保健食品蓝帽子标志不能替代药物治病。",
                "若对方声称能包治高血压、糖尿病或白内障并要求现金当场购买，务必果断拒绝离开。",
                "身体不适请前往社区卫生服务中心或正规医院检查，买药后可用楷阅拍照识读核对说明书。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 6000,
        ),
        ReaderDocument(
            "builtin_8",
            "银行卡密码与验证码守护守则",
            ReaderDocCategory.ANTI_FRAUD.id,
            listOf(
                "手机收到的六位数字短信验证码就像电子钥匙，任何亲友、公检法或银行工作人员都不会向您索要。",
                "不要点击短信里来历不明的积分清零、补贴领取或社保升级链接，防止手机被植入木马。",
                "微信与支付宝可请子女协助开启延迟到账与大额转账二次确认，多一道安全缓冲。",
                "银行卡与身份证分开存放，密码避免使用出生年月日或连续数字。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 7000,
        ),
        ReaderDocument(
            "builtin_9",
            "手机字体调大与防误触设置",
            ReaderDocCategory.PHONE_TIPS.id,
            listOf(
                "在楷阅主页点击字号放大工具，可一键预览并调节系统文字比例，看微信和新闻不再眯眼。",
                "建议先用本应用的 E 字视力阶梯自测助手测一下近距清晰度，再一键套用推荐字号与放大倍数。",
                "夜间刷手机记得调低屏幕亮度或切换深色高对比纸色，减少强蓝光刺眼。",
                "不常用的通知弹窗可在系统设置里关闭，保持桌面简洁大图标，找应用一眼就能点准。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 8000,
        ),
        ReaderDocument(
            "builtin_10",
            "楷阅拍照识字与语音朗读攻略",
            ReaderDocCategory.PHONE_TIPS.id,
            listOf(
                "遇到药盒、食品配料表或公交站牌等密密麻麻的小字，可打开智能识别Tab拍照提取文字。",
                "识别成功后点击进入楷阅大字报排版朗读，可自由切换楷书韵味、清晰粗黑或超粗高对比字体。",
                "每一段文字左侧都配有独立小喇叭按钮，点哪一段的小喇叭就从那一段开始连续语音播报。",
                "觉得实用的文章或说明书，点底栏一键存入早报书架，随时离线反复翻阅与加书签。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 9000,
        ),
        ReaderDocument(
            "builtin_11",
            "厨房用气用电与防滑排查清单",
            ReaderDocCategory.HOME_SAFETY.id,
            listOf(
                "炖汤烧水时坚持人在灶边不离开，睡前和出门前顺手检查燃气阀门与电水壶底座是否断电。",
                "卫生间与厨房门口铺设防滑垫并及时擦干水渍，夜间起夜走廊建议安装柔和感应小夜灯。",
                "微波炉切忌放入带锡纸、金属边餐具或带壳生鸡蛋，大功率电器不要插在同一个旧插线板上。",
                "紧急电话一二零、一一九与子女快捷拨号可抄写大字贴在冰箱门上，全家心中有数。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 10000,
        ),
        ReaderDocument(
            "builtin_12",
            "常用降压药与慢病说明书识读要点",
            ReaderDocCategory.MANUAL.id,
            listOf(
                "看药品说明书重点盯紧四个栏目：适应症、用法用量、禁忌与注意事项，其余细节可用大字报朗读。",
                "标注饭前服用的药物通常需餐前三十分钟温水吞服，标注缓释或控释片则切忌掰碎或嚼服。",
                "注意区分每次几片与每日几次，以及有效期限的年月截止点，过期变色药片请勿再吃。",
                "家中常备药可定期用楷阅拍照识字存进书架，就诊复查时直接打开给医生核对清单。",
            ),
            0,
            0,
            "BUILTIN",
            nowMs - 11000,
        ),
    )

    /**
     * Categories are compared by id string, and filter keeps the input order. With the twelve
     * preset articles, for example, CHIP_TIPS_SAFETY returns builtin_9, builtin_10 and builtin_11
     * in that order. CHIP_ALL returns the very list object that was passed in.
     */
    fun filterByChipKey(docs: List<ReaderDocument>, chipKey: String): List<ReaderDocument> = when (chipKey) {
        CHIP_WELLNESS ->
            docs.filter { it.category == ReaderDocCategory.WELLNESS.id }
        // A single chip spans two categories, PHONE_TIPS and HOME_SAFETY, so both kinds of article
        // appear together.
        CHIP_TIPS_SAFETY ->
            docs.filter {
                it.category == ReaderDocCategory.PHONE_TIPS.id ||
                    it.category == ReaderDocCategory.HOME_SAFETY.id
            }
        CHIP_SOLAR_TERM ->
            docs.filter { it.category == ReaderDocCategory.SOLAR_TERM.id }
        CHIP_ANTI_FRAUD ->
            docs.filter { it.category == ReaderDocCategory.ANTI_FRAUD.id }
        // Four categories share this chip. Among the presets only builtin_12, which is MANUAL,
        // matches. NOTICE, CUSTOM and DIGEST documents can reach this chip only from lists built
        // elsewhere.
        CHIP_MANUAL ->
            docs.filter {
                it.category == ReaderDocCategory.MANUAL.id ||
                    it.category == ReaderDocCategory.NOTICE.id ||
                    it.category == ReaderDocCategory.CUSTOM.id ||
                    it.category == ReaderDocCategory.DIGEST.id
            }
        else -> docs
    }

    /** 合并内置文章中用户尚未拥有的 id。 */
    fun mergeMissingBuiltins(existing: List<ReaderDocument>, nowMs: Long): List<ReaderDocument> {
        // Ids are compared as a set, so duplicate ids already in existing are neither removed nor
        // counted twice.
        val existingIds = existing.map { it.id }.toSet()
        // The presets are rebuilt from the given nowMs. Restored articles therefore carry times
        // relative to this call, not to when they were first created.
        val missing = createBuiltinArticles(nowMs).filter { it.id !in existingIds }
        // When nothing is missing, the original list is returned as is, with no re-sorting.
        // Callers relying on a sorted result get one only when something was added.
        if (missing.isEmpty()) return existing
        // Missing items are placed first. Because sortedByDescending is stable, a restored preset
        // whose updatedAt ties an existing document's stays ahead of it. For example, if only
        // builtin_12 is missing, it is slotted in among the existing entries at the position its
        // updatedAt dictates.
        return (missing + existing).sortedByDescending { it.updatedAt }
    }
}
