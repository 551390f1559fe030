/*
 * Keeps an in-memory catalogue of voice speakers and a separate list of platform roles, and
 * answers lookups over them. Each speaker carries its own list of speaking-style entries. Both
 * catalogues are public static lists that start empty. init fills them, and every query method
 * scans them linearly, so a query made before init returns null or an empty list instead of
 * failing. Lookups by id, by speaker code and by role code return the first match in insertion
 * order. The sex, type and platform queries collect every match into a new list. All callers share
 * the same two lists.
 */
package com.jallenex.dubbingtool.dao;

import com.jallenex.dubbingtool.adapter.entity.VoiceSpeaker;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerEmoji;
import com.jallenex.dubbingtool.adapter.entity.VoiceSpeakerRole;
import com.jallenex.dubbingtool.translate.TranslatorPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so no instance holds any state: all callers read and change the same two
 * lists.
 */
public class SpeakerHelper {

    /**
     * Speaker catalogue, kept in the order init adds entries. getById, getByCode, getBySex and
     * getByType all read it. Because it is public and mutable, any caller can add or remove
     * entries and so change what every later lookup returns.
     */
    public static List<VoiceSpeaker> voiceSpeakers = new ArrayList<>();

    /**
     * Role catalogue, read by getRoleByCode and getRoleByPlatform. Those two queries compare each
     * entry's getCode and getPlatform.
     */
    public static List<VoiceSpeakerRole> roleList = new ArrayList<>();

    // Fills the built-in role and speaker lists; each call appends another copy.
    public static void init() {
        // The first nine roles share one platform value and the next four share another.
        // getRoleByPlatform therefore returns them as groups of nine and four, in this order,
        // provided the two platform constants have different values.
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"","无"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"Girl","女孩"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"Boy","男孩"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"YoungAdultFemale","靓女"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"YoungAdultMale","靓仔"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"OlderAdultFemale","阿姨"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"OlderAdultMale","大叔"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"SeniorFemale","大妈"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Microsoft.getVal(),"SeniorMale","大爷"));

        // These four roles use the second platform constant. getRoleByCode searches both groups
        // together, so a code must stay distinct across platforms for a code lookup to reach the
        // intended platform's entry.
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Ali.getVal(),"robot","机器人"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Ali.getVal(),"lolita","萝莉音"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Ali.getVal(),"lowpass","低通音"));
        roleList.add(new VoiceSpeakerRole(TranslatorPlatform.Ali.getVal(),"echo","回声音"));

        //HK-1
        VoiceSpeaker voiceSpeaker1 = new VoiceSpeaker(1,"智佳",2,"speakers/woman/avatar01.png","zh-HK-HiuGaaiNeural",1);
        // Each speaker is built the same way: construct it with its id and core fields, set intro,
        // type, sample text and sample audio, attach a style list, then add it to voiceSpeakers. A
        // speaker that is never added is invisible to every query.
        voiceSpeaker1.setIntro("粤语女声");
        // The type is a bit value from VoiceSpeakerType. getByType tests it with a bitwise AND, so
        // this speaker is returned for any query mask that includes the DIALECT bit.
        voiceSpeaker1.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());
        voiceSpeaker1.setTestTxt("您好，我是智佳，很高兴为您提供语音服务。");
        voiceSpeaker1.setTestFileMp3("https://audio.example/tsetaudio/ali/zhijia.mp3");
        // The second argument equals the owning speaker's id (1 here), which ties the style back
        // to its speaker. The first argument is the style's own id, and those ids are distinct
        // across the whole catalogue built in init. This single general style reuses the speaker's
        // sample text and audio, and its icon path is empty.
        VoiceSpeakerEmoji voiceSpeakerEmoji1 = new VoiceSpeakerEmoji(1,1,"general","常规","","您好，我是智佳，很高兴为您提供语音服务。","https://audio.example/tsetaudio/ali/zhijia.mp3");
        List<VoiceSpeakerEmoji> emojis1 = new ArrayList<>();
        emojis1.add(voiceSpeakerEmoji1);
        voiceSpeaker1.setEmojiList(emojis1);
        // Adding the speaker here fixes its position in the list. getById and getByCode stop at
        // the first match, so this order decides which entry wins if an id or code ever repeats,
        // for example after a second init call.
        voiceSpeakers.add(voiceSpeaker1);

        //HK-2
        VoiceSpeaker voiceSpeaker2 = new VoiceSpeaker(2,"智曼",2,"speakers/woman/avatar02.png","zh-HK-HiuMaanNeural",1);
        voiceSpeaker2.setIntro("粤语女声");
        voiceSpeaker2.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());
        voiceSpeaker2.setTestTxt("您好，我是智曼，很高兴为您提供语音服务。");
        voiceSpeaker2.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiman.mp3");
        VoiceSpeakerEmoji voiceSpeakerEmoji2 = new VoiceSpeakerEmoji(2,2,"general","常规","","您好，我是智曼，很高兴为您提供语音服务。","https://audio.example/tsetaudio/ali/zhiman.mp3");
        List<VoiceSpeakerEmoji> emojis2 = new ArrayList<>();
        emojis2.add(voiceSpeakerEmoji2);
        voiceSpeaker2.setEmojiList(emojis2);
        voiceSpeakers.add(voiceSpeaker2);

        //HK-3
        VoiceSpeaker voiceSpeaker3 = new VoiceSpeaker(3,"智龙",1,"speakers/man/avatar01.png","zh-HK-WanLungNeural",1);
        voiceSpeaker3.setIntro("粤语男声");
        voiceSpeaker3.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());
        voiceSpeaker3.setTestTxt("您好，我是智龙，很高兴为您提供语音服务。");
        voiceSpeaker3.setTestFileMp3("https://audio.example/tsetaudio/ali/zhilong.mp3");
        VoiceSpeakerEmoji voiceSpeakerEmoji3 = new VoiceSpeakerEmoji(3,3,"general","常规","","您好，我是智龙，很高兴为您提供语音服务。","https://audio.example/tsetaudio/ali/zhilong.mp3");
        List<VoiceSpeakerEmoji> emojis3 = new ArrayList<>();
        emojis3.add(voiceSpeakerEmoji3);
        voiceSpeaker3.setEmojiList(emojis3);
        voiceSpeakers.add(voiceSpeaker3);


        // Whatever the variable is called, this speaker's id is 4. Lookups use only the values
        // passed to the constructor, never the local variable names.
        VoiceSpeaker voiceSpeaker18 = new VoiceSpeaker(4,"智寒",2,"speakers/woman/avatar12.png","zh-CN-XiaohanNeural",1);
        voiceSpeaker18.setIntro("温暖甜美、富有情感，支持多种讲话风格");
        voiceSpeaker18.setTestTxt("她从门店冲出来，疑惑地打量着我衣服上的线头，和手上蜜雪冰城的柠檬水。");
        voiceSpeaker18.setTestFileMp3("https://audio.example/tsetaudio/ali/zhihan-default.mp3");
        // This speaker is typed MOOD and gets eleven styles below, whereas each DIALECT speaker
        // above has one.
        voiceSpeaker18.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
        
        // Each speaker gets a newly created list, so no two speakers share a style list object.
        List<VoiceSpeakerEmoji> emoji4 = new ArrayList<>();
        VoiceSpeakerEmoji v18general = new VoiceSpeakerEmoji(4,4,"general","常规","","她从门店冲出来，疑惑地打量着我衣服上的线头，和手上蜜雪冰城的柠檬水。","https://audio.example/tsetaudio/ali/zhihan-default.mp3");
        // Styles other than general carry an icon path as the fifth argument, while this speaker's
        // general entry leaves it empty.
        VoiceSpeakerEmoji v18cheerful = new VoiceSpeakerEmoji(5,4,"cheerful","开心","https://files.example/icons/yuyue.png","太棒了，我真为你高兴！","https://audio.example/tsetaudio/ali/zhihan-cheerful.mp3");
        VoiceSpeakerEmoji v18sad = new VoiceSpeakerEmoji(6,4,"sad","悲伤","https://files.example/icons/beishang.png","可是，我父亲会水，怎么会溺死？","https://audio.example/tsetaudio/ali/zhihan-sad.mp3");
        VoiceSpeakerEmoji v18fearful = new VoiceSpeakerEmoji(7,4,"fearful","担心","https://files.example/icons/haipa.png","对不起，刚才我没注意，你不要紧吧？","https://audio.example/tsetaudio/ali/zhihan-fearful.mp3");
        VoiceSpeakerEmoji v18disgruntled = new VoiceSpeakerEmoji(8,4,"disgruntled","不满","https://files.example/icons/buman.png","都是你，你看看你干的好事，现在让我怎么办？","https://audio.example/tsetaudio/ali/zhihan-disgruntled.mp3");
        VoiceSpeakerEmoji v18serious = new VoiceSpeakerEmoji(9,4,"serious","严肃","https://files.example/icons/yansu.png","他是你的上级，在工作上，你必须听他指挥！","https://audio.example/tsetaudio/ali/zhihan-serious.mp3");
        VoiceSpeakerEmoji v18embarrassed = new VoiceSpeakerEmoji(10,4,"embarrassed","尴尬","https://files.example/icons/jinzhang.png","不好意思，我给忘了，我以为你明天才到。","https://audio.example/tsetaudio/ali/zhihan-embarrassed.mp3");
        VoiceSpeakerEmoji v18affectionate = new VoiceSpeakerEmoji(11,4,"affectionate","深情","https://files.example/icons/shenqing.png","你可真坏，就会逗人家。","https://audio.example/tsetaudio/ali/zhihan-affectionate.mp3");
        VoiceSpeakerEmoji v18gentle = new VoiceSpeakerEmoji(12,4,"gentle","温和","https://files.example/icons/wenrou.png","什么魅力啊？你就不要取笑我了，他只是打个招呼，也没有说别的。","https://audio.example/tsetaudio/ali/zhihan-gentle.mp3");
        // Style ids jump from 12 to 200 here. Later speakers continue the low run at 13 and the
        // high run at 202, so both runs have to be kept free of collisions when styles are added.
        VoiceSpeakerEmoji v18angry = new VoiceSpeakerEmoji(200,4,"angry","生气","https://files.example/icons/shengqi.png","都说医者父母心，怎么你这么没有心肝！","https://audio.example/tsetaudio/ali/zhihan-angry.mp3");
        VoiceSpeakerEmoji v18calm = new VoiceSpeakerEmoji(201,4,"calm","冷静","https://files.example/icons/kefu.png","这种老屋，这样大，拾掇起来有些不合算，要是有这拾掇的钱，不会立新房子住吗？","https://audio.example/tsetaudio/ali/zhihan-calm.mp3");

        // The order of these add calls, not the id order, sets the order of the style list. Here
        // angry and calm (ids 200 and 201) end up last, after ids 4 to 11.
        emoji4.add(v18general);
        emoji4.add(v18cheerful);
        emoji4.add(v18sad);
        emoji4.add(v18fearful);
        emoji4.add(v18disgruntled);
        emoji4.add(v18serious);
        emoji4.add(v18embarrassed);
        emoji4.add(v18affectionate);
        emoji4.add(v18gentle);
        emoji4.add(v18angry);
        emoji4.add(v18calm);
        // The list is attached before the speaker enters voiceSpeakers, so by the time a lookup
        // can reach this speaker it already has its styles.
        voiceSpeaker18.setEmojiList(emoji4);
        voiceSpeakers.add(voiceSpeaker18);


        // Id 5, the second MOOD speaker. Its style list holds thirteen entries: ids 13 to 21, then
        // 202 to 205.
        VoiceSpeaker voiceSpeaker6 = new VoiceSpeaker(5,"智莫",2,"speakers/woman/avatar02.png","zh-CN-XiaomoNeural",1);
        voiceSpeaker6.setIntro("故事女主播、多种情感，支持多种讲话风格");
        voiceSpeaker6.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
        voiceSpeaker6.setTestTxt("点单时，那句 8000 块一直在我脑海里挥之不去。于是我默默在心里计算价格，争取把预算控制在 200 以内。");
        voiceSpeaker6.setTestFileMp3("https://audio.example/tsetaudio/ali/zhimo-default.mp3");

        List<VoiceSpeakerEmoji> emoji6 = new ArrayList<>();
        // This general style carries an icon path. An empty icon on other general entries is
        // therefore a per-entry choice, not a rule tied to the style code.
        VoiceSpeakerEmoji v6general = new VoiceSpeakerEmoji(13,5,"general","常规","https://assets.example/speaker/xiaomo/default.png","点单时，那句 8000 块一直在我脑海里挥之不去。于是我默默在心里计算价格，争取把预算控制在 200 以内。","https://audio.example/tsetaudio/ali/zhimo-default.mp3");
        VoiceSpeakerEmoji v6calm = new VoiceSpeakerEmoji(14,5,"calm","冷静","https://files.example/icons/lengjing.png","那小姑娘的东西，可搬进来了？带了几个人来？你们赶早打扫屋子，叫她们歇着去。","https://audio.example/tsetaudio/ali/zhimo-calm.mp3");
        VoiceSpeakerEmoji v6cheerful = new VoiceSpeakerEmoji(15,5,"cheerful","开心","https://files.example/icons/yuyue.png","太好了，恭喜你呀，这么快就通过了！","https://audio.example/tsetaudio/ali/zhimo-cheerful.mp3");
        VoiceSpeakerEmoji v6angry = new VoiceSpeakerEmoji(16,5,"angry","生气","https://files.example/icons/shengqi.png","我告诉你，我们彻底结束了！","https://audio.example/tsetaudio/ali/zhimo-angry.mp3");
        VoiceSpeakerEmoji v6fearful = new VoiceSpeakerEmoji(17,5,"fearful","害怕","https://files.example/icons/haipa.png","不，我一个人不敢，我真的不敢。","https://audio.example/tsetaudio/ali/zhimo-fearful.mp3");
        VoiceSpeakerEmoji v6disgruntled = new VoiceSpeakerEmoji(18,5,"disgruntled","不满","https://files.example/icons/buman.png","你怎么这么没用啊，这么点事儿都做不好！","https://audio.example/tsetaudio/ali/zhimo-disgruntled.mp3");
        VoiceSpeakerEmoji v6serious = new VoiceSpeakerEmoji(19,5,"serious","严肃","https://files.example/icons/yansu.png","再敢动手动脚，小心我废了你","https://audio.example/tsetaudio/ali/zhimo-serious.mp3");
        VoiceSpeakerEmoji v6depressed = new VoiceSpeakerEmoji(20,5,"depressed","沮丧","https://files.example/icons/youshang.png","我想，这可能就是我的命吧，我也不知道，我还能做点什么了。","https://audio.example/tsetaudio/ali/zhimo-depressed.mp3");
        VoiceSpeakerEmoji v6gentle = new VoiceSpeakerEmoji(21,5,"gentle","温和","https://files.example/icons/wenrou.png","谢谢你，真的，是你让我的人生，有了不一样的感受。","https://audio.example/tsetaudio/ali/zhimo-gentle.mp3");
        // Ids 202 to 205 continue the high run that began at 200 for the previous speaker.
        VoiceSpeakerEmoji v6embarrassed = new VoiceSpeakerEmoji(202,5,"embarrassed","尴尬","https://files.example/icons/shengqi.png","主任，对不起，昨天晚上我没去成，你和智莫没有等我吧？","https://audio.example/tsetaudio/ali/zhimo-embarrassed.mp3");
        VoiceSpeakerEmoji v6sad = new VoiceSpeakerEmoji(203,5,"sad","伤心","https://files.example/icons/youshang.png","七叔，救命吧，家里孩子还的上学啊！","https://audio.example/tsetaudio/ali/zhimo-sad.mp3");
        VoiceSpeakerEmoji v6affectionate = new VoiceSpeakerEmoji(204,5,"affectionate","深情","https://files.example/icons/wenrou.png","差不多三年没穿过女装了吧，您就好好试试嘛！","https://audio.example/tsetaudio/ali/zhimo-affectionate.mp3");
        VoiceSpeakerEmoji v6envious = new VoiceSpeakerEmoji(205,5,"envious","羡慕","https://files.example/icons/wenrou.png","这年头，长得漂亮，还这么没有包袱的千金，真是少见呢！","https://audio.example/tsetaudio/ali/zhimo-envious.mp3");

        emoji6.add(v6general);
        emoji6.add(v6calm);
        emoji6.add(v6cheerful);
        emoji6.add(v6angry);
        emoji6.add(v6fearful);
        emoji6.add(v6disgruntled);
        emoji6.add(v6serious);
        emoji6.add(v6depressed);
        emoji6.add(v6gentle);
        emoji6.add(v6embarrassed);
        emoji6.add(v6sad);
        emoji6.add(v6affectionate);
        emoji6.add(v6envious);

        // Once this speaker is appended, voiceSpeakers holds ids 1 to 5 in order.
        voiceSpeaker6.setEmojiList(emoji6);
        voiceSpeakers.add(voiceSpeaker6);

        // Id 6, with five styles. Its single high-run id is 206.
        VoiceSpeaker voiceSpeaker8 = new VoiceSpeaker(6,"智蕊",2,"speakers/woman/avatar03.png","zh-CN-XiaoruiNeural",1);
        voiceSpeaker8.setIntro("成熟睿智、富有情感，支持多种讲话风格");
        voiceSpeaker8.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
        voiceSpeaker8.setTestTxt("我们也没有什么大不了的地方去，要这些东西的时候很少，将来，真是要用的话，自然少不了和金先生去见！");
        voiceSpeaker8.setTestFileMp3("https://audio.example/tsetaudio/ali/zhirui-default.mp3");

        List<VoiceSpeakerEmoji> emoji8 = new ArrayList<>();
        VoiceSpeakerEmoji v8general = new VoiceSpeakerEmoji(22,6,"general","常规","","我们也没有什么大不了的地方去，要这些东西的时候很少，将来，真是要用的话，自然少不了和金先生去见！","https://audio.example/tsetaudio/ali/zhirui-default.mp3");
        VoiceSpeakerEmoji v8sad = new VoiceSpeakerEmoji(23,6,"sad","悲伤","https://files.example/icons/beishang.png","我把你养了这么大，吃了多少苦啊，你，你怎么能这么对我呢？","https://audio.example/tsetaudio/ali/zhirui-sad.mp3");
        VoiceSpeakerEmoji v8angry = new VoiceSpeakerEmoji(24,6,"angry","生气","https://files.example/icons/shengqi.png","你只护着那起狐狸，哪里还认的我了呢？叫我问谁去，谁不帮着你呢？谁不是袭人拿下马来的？我都知道那些事！","https://audio.example/tsetaudio/ali/zhirui-angry.mp3");
        VoiceSpeakerEmoji v8fearful = new VoiceSpeakerEmoji(25,6,"fearful","担心","https://files.example/icons/haipa.png","老头子，你怎么了，你快醒醒啊！","https://audio.example/tsetaudio/ali/zhirui-fearful.mp3");
        VoiceSpeakerEmoji v8calm = new VoiceSpeakerEmoji(206,6,"calm","冷静","https://files.example/icons/shengqi.png","你的眼光，我自然信得过，不过，欢欢这孩子看中的，偏偏是那位博士，她的意思，是定下来了？","https://audio.example/tsetaudio/ali/zhirui-calm.mp3");

        emoji8.add(v8general);
        emoji8.add(v8sad);
        emoji8.add(v8angry);
        emoji8.add(v8fearful);
        emoji8.add(v8calm);

        voiceSpeaker8.setEmojiList(emoji8);
        voiceSpeakers.add(voiceSpeaker8);

        // Id 7, stored in voiceSpeaker4. It has fifteen styles with ids 26 to 40, the most among
        // the speakers built with the six-argument constructor.
        VoiceSpeaker voiceSpeaker4 = new VoiceSpeaker(7,"智文",2,"speakers/woman/avatar04.png","zh-CN-XiaoxiaoNeural",1);
        voiceSpeaker4.setIntro("活泼温暖、多种情感，支持多种讲话风格");
        voiceSpeaker4.setTestTxt("它是不怕人，可是它那一双眼睛，钉子似的盯在别人身上，多难为情呀！");
        voiceSpeaker4.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiwen-default.mp3");
        voiceSpeaker4.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());

        List<VoiceSpeakerEmoji> emoji1 = new ArrayList<>();
        VoiceSpeakerEmoji v1general = new VoiceSpeakerEmoji(26,7,"general","常规","","它是不怕人，可是它那一双眼睛，钉子似的盯在别人身上，多难为情呀！","https://audio.example/tsetaudio/ali/zhiwen-default.mp3");
        // Each speaker has its own set of style codes. This one offers newscast, customerservice,
        // assistant and chat, which several other speakers lack, so a caller has to read a
        // speaker's own style list rather than assume a shared set.
        VoiceSpeakerEmoji v1newscast = new VoiceSpeakerEmoji(27,7,"newscast","正式","https://files.example/icons/xinwen.png","央行货币政策司司长孙国峰发文称，中央银行需要创新货币政策工具体系，不断疏通传导渠道，实现货币政策目标，将这三者，形成有机的整体系统。","https://audio.example/tsetaudio/ali/zhiwen-newscast.mp3");
        VoiceSpeakerEmoji v1customerservice = new VoiceSpeakerEmoji(28,7,"customerservice","客服","https://files.example/icons/kefu.png","尊敬的客户，您好，您的订单由王大宝开始配送，请在签收后进行评价，谢谢！","https://audio.example/tsetaudio/ali/zhiwen-customerservice.mp3");
        VoiceSpeakerEmoji v1assistant = new VoiceSpeakerEmoji(29,7,"assistant","助理","https://files.example/icons/zhuli.png","抱歉，你没有打开日历提醒功能，请在日历设置里重新打开。","https://audio.example/tsetaudio/ali/zhiwen-assistant.mp3");
        VoiceSpeakerEmoji v1chat = new VoiceSpeakerEmoji(30,7,"chat","聊天","https://files.example/icons/liaotian.png","早上好呀，你怎么起这么早？","https://audio.example/tsetaudio/ali/zhiwen-chat.mp3");
        VoiceSpeakerEmoji v1calm = new VoiceSpeakerEmoji(31,7,"calm","冷静","https://files.example/icons/lengjing.png","你别想那么多了，这事儿也没那么复杂，不就辞职吗，跟你父母好好谈谈。","https://audio.example/tsetaudio/ali/zhiwen-calm.mp3");
        VoiceSpeakerEmoji v1cheerful = new VoiceSpeakerEmoji(32,7,"cheerful","开心","https://files.example/icons/yuyue.png","好姐姐，原事我不知道，随口说的，你教给我，我再也不说了。","https://audio.example/tsetaudio/ali/zhiwen-cheerful.mp3");
        VoiceSpeakerEmoji v1sad = new VoiceSpeakerEmoji(33,7,"sad","悲伤","https://files.example/icons/beishang.png","我难道叫你远他，我成了什么人了呢，我为的，是我的心！","https://audio.example/tsetaudio/ali/zhiwen-sad.mp3");
        VoiceSpeakerEmoji v1angry = new VoiceSpeakerEmoji(34,7,"angry","生气","https://files.example/icons/shengqi.png","好没意思的话，去不去，关我什么事！又没叫你替我解闷，还许你从此不理我呢！","https://audio.example/tsetaudio/ali/zhiwen-angry.mp3");
        VoiceSpeakerEmoji v1fearful = new VoiceSpeakerEmoji(35,7,"fearful","害怕","https://files.example/icons/haipa.png","我不，他们一定不会放过我的，我不要去。","https://audio.example/tsetaudio/ali/zhiwen-fearful.mp3");
        VoiceSpeakerEmoji v1disgruntled = new VoiceSpeakerEmoji(36,7,"disgruntled","不满","https://files.example/icons/yansu.png","看把你给能的，你还真是不知道，自己几斤几两重啊？","https://audio.example/tsetaudio/ali/zhiwen-disgruntled.mp3");
        VoiceSpeakerEmoji v1serious = new VoiceSpeakerEmoji(37,7,"serious","严肃","https://files.example/icons/yansu.png","整整两天的时间，就这些东西，为什么写不完？","https://audio.example/tsetaudio/ali/zhiwen-serious.mp3");
        VoiceSpeakerEmoji v1affectionate = new VoiceSpeakerEmoji(38,7,"affectionate","深情","https://files.example/icons/shenqing.png","即便是独自生活，也要好好爱自己，没有什么比你自己更重要！","https://audio.example/tsetaudio/ali/zhiwen-affectionate.mp3");
        VoiceSpeakerEmoji v1gentle = new VoiceSpeakerEmoji(39,7,"gentle","温和","https://files.example/icons/wenrou.png","今天能这么顺利，多多亏了你，不然，还不知道要怎么办呢！","https://audio.example/tsetaudio/ali/zhiwen-gentle.mp3");
        VoiceSpeakerEmoji v1lyrical = new VoiceSpeakerEmoji(40,7,"lyrical","狂热","https://files.example/icons/huanle.png","太棒了，恭喜你呀，这真是个好消息！","https://audio.example/tsetaudio/ali/zhiwen-lyrical.mp3");

        // Here the add order matches the id order, 26 through 40.
        emoji1.add(v1general);
        emoji1.add(v1newscast);
        emoji1.add(v1customerservice);
        emoji1.add(v1assistant);
        emoji1.add(v1chat);
        emoji1.add(v1calm);
        emoji1.add(v1cheerful);
        emoji1.add(v1sad);
        emoji1.add(v1angry);
        emoji1.add(v1fearful);
        emoji1.add(v1disgruntled);
        emoji1.add(v1serious);
        emoji1.add(v1affectionate);
        emoji1.add(v1gentle);
        emoji1.add(v1lyrical);
        voiceSpeaker4.setEmojiList(emoji1);
        voiceSpeakers.add(voiceSpeaker4);

        // Id 8, with nine styles, ids 41 to 49, added in id order.
        VoiceSpeaker voiceSpeaker5 = new VoiceSpeaker(8,"智宣",2,"speakers/woman/avatar05.png","zh-CN-XiaoxuanNeural",1);
        voiceSpeaker5.setIntro("自信有能力、丰富的角色扮演，支持多种讲话风格");
        voiceSpeaker5.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
        voiceSpeaker5.setTestTxt("只见那女子，绾着如意双髻，髻发里面，盘着一根，鹅黄绒绳，越发显得发光可见，身上穿着一套青色的衣裙，脖子上披着一条西湖水色的蒙头纱，被风，吹的翩翩飞舞。");
        voiceSpeaker5.setTestFileMp3("https://audio.example/tsetaudio/ali/zhixuan-default.mp3");

        List<VoiceSpeakerEmoji> emoji3 = new ArrayList<>();
        VoiceSpeakerEmoji v3general = new VoiceSpeakerEmoji(41,8,"general","常规","https://assets.example/speaker/xiaoxuan/default.png","只见那女子，绾着如意双髻，髻发里面，盘着一根，鹅黄绒绳，越发显得发光可见，身上穿着一套青色的衣裙，脖子上披着一条西湖水色的蒙头纱，被风，吹的翩翩飞舞。","https://audio.example/tsetaudio/ali/zhixuan-default.mp3");
        VoiceSpeakerEmoji v3calm = new VoiceSpeakerEmoji(42,8,"calm","冷静","https://files.example/icons/lengjing.png","小动物太可爱了，你有养过小动物吗？","https://audio.example/tsetaudio/ali/zhixuan-calm.mp3");
        VoiceSpeakerEmoji v3cheerful = new VoiceSpeakerEmoji(43,8,"cheerful","开心","https://files.example/icons/yuyue.png","太好了，恭喜你顺利通过考核！","https://audio.example/tsetaudio/ali/zhixuan-cheerful.mp3");
        VoiceSpeakerEmoji v3angry = new VoiceSpeakerEmoji(44,8,"angry","生气","https://files.example/icons/shengqi.png","你太过分了，我们八年的感情真的完了！","https://audio.example/tsetaudio/ali/zhixuan-angry.mp3");
        VoiceSpeakerEmoji v3fearful = new VoiceSpeakerEmoji(45,8,"fearful","担心","https://files.example/icons/haipa.png","先生，你没事吧，要不要，我叫医生过来？","https://audio.example/tsetaudio/ali/zhixuan-fearful.mp3");
        VoiceSpeakerEmoji v3disgruntled = new VoiceSpeakerEmoji(46,8,"disgruntled","不满","https://files.example/icons/buman.png","这你都不明白，真是个榆木脑袋！","https://audio.example/tsetaudio/ali/zhixuan-disgruntled.mp3");
        VoiceSpeakerEmoji v3serious = new VoiceSpeakerEmoji(47,8,"serious","严肃","https://files.example/icons/yansu.png","不要恋战，等待时机，随时准备突围！","https://audio.example/tsetaudio/ali/zhixuan-serious.mp3");
        VoiceSpeakerEmoji v3depressed = new VoiceSpeakerEmoji(48,8,"depressed","沮丧","https://files.example/icons/youshang.png","没想到，你是这么一个无情无义的人！","https://audio.example/tsetaudio/ali/zhixuan-depressed.mp3");
        VoiceSpeakerEmoji v3gentle = new VoiceSpeakerEmoji(49,8,"gentle","温和","https://files.example/icons/wenrou.png","和你聊天很舒服，就像在被子里的那种舒服一样。","https://audio.example/tsetaudio/ali/zhixuan-gentle.mp3");

        emoji3.add(v3general);
        emoji3.add(v3calm);
        emoji3.add(v3cheerful);
        emoji3.add(v3angry);
        emoji3.add(v3fearful);
        emoji3.add(v3disgruntled);
        emoji3.add(v3serious);
        emoji3.add(v3depressed);
        emoji3.add(v3gentle);
        voiceSpeaker5.setEmojiList(emoji3);
        voiceSpeakers.add(voiceSpeaker5);


        // Id 9. It is typed CHILDREN rather than MOOD or DIALECT, so only a type mask that
        // includes the CHILDREN bit returns it. It has a single general style, id 50.
        VoiceSpeaker voiceSpeaker7 = new VoiceSpeaker(9,"智悠",2,"speakers/woman/avatar11.png","zh-CN-XiaoyouNeural",1);
        voiceSpeaker7.setIntro("童音女声，童话故事达人");
        voiceSpeaker7.setTestTxt("语言这东西真的好奇怪，它能让你从头暖到脚，也能让你从脚凉到心；它能让你开心到不想睡，更能让你难过到彻夜难眠。");
        voiceSpeaker7.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiyou.mp3");
        voiceSpeaker7.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.CHILDREN.getVal());

        List<VoiceSpeakerEmoji> emoji7 = new ArrayList<>();
        VoiceSpeakerEmoji v7general = new VoiceSpeakerEmoji(50,9,"general","常规","","语言这东西真的好奇怪，它能让你从头暖到脚，也能让你从脚凉到心；它能让你开心到不想睡，更能让你难过到彻夜难眠。","https://audio.example/tsetaudio/ali/zhiyou.mp3");
        emoji7.add(v7general);
        voiceSpeaker7.setEmojiList(emoji7);
        voiceSpeakers.add(voiceSpeaker7);



        // Id 10, with thirteen styles: ten with ids 51 to 60 and three with high ids 207 to 209.
        VoiceSpeaker voiceSpeaker9 = new VoiceSpeaker(10,"智鹤",1,"speakers/man/avatar05.png","zh-CN-YunxiNeural",1);
        voiceSpeaker9.setIntro("青春阳光、自然动听,支持多种讲话风格");
        voiceSpeaker9.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());
        voiceSpeaker9.setTestTxt("人生是一场单程的旅行,即使有些遗憾,我们也没有从头再来的机会,与其纠结无法改变的过去,不如微笑着,珍惜未来。");
        voiceSpeaker9.setTestFileMp3("https://audio.example/tsetaudio/ali/zhihe-default.mp3");

        List<VoiceSpeakerEmoji> emoji9 = new ArrayList<>();
        // This general style's sample sentence differs from the speaker's test text, and some
        // samples for this speaker are WAV files rather than MP3. Callers cannot assume that the
        // speaker-level and style-level samples match or share one format.
        VoiceSpeakerEmoji v9general = new VoiceSpeakerEmoji(51,10,"general","常规","https://assets.example/speaker/yunxi/default.png","话我已经说透了，如果你们硬要在这里等的话，我也没办法！","https://audio.example/tsetaudio/ali/zhihe-general.wav");
        VoiceSpeakerEmoji v9assistant = new VoiceSpeakerEmoji(52,10,"assistant","助理","https://files.example/icons/zhuli.png","今天北京天气晴朗，最高气温22度，最低气温11度。","https://audio.example/tsetaudio/ali/zhihe-assistant.mp3");
        VoiceSpeakerEmoji v9cheerful = new VoiceSpeakerEmoji(53,10,"cheerful","开心","https://files.example/icons/yuyue.png","太好了，我终于娶到你了，太开心了！","https://audio.example/tsetaudio/ali/zhihe-cheerful.mp3");
        VoiceSpeakerEmoji v9sad = new VoiceSpeakerEmoji(54,10,"sad","悲伤","https://files.example/icons/beishang.png","我真的不是故意的，我也没想到事情会变成这样。","https://audio.example/tsetaudio/ali/zhihe-sad.mp3");
        VoiceSpeakerEmoji v9angry = new VoiceSpeakerEmoji(55,10,"angry","生气","https://files.example/icons/shengqi.png","放开我，我就知道是你们带走她的，你们到底要把她弄到哪里去。","https://audio.example/tsetaudio/ali/zhihe-angry.mp3");
        VoiceSpeakerEmoji v9fearful = new VoiceSpeakerEmoji(56,10,"fearful","担心","https://files.example/icons/haipa.png","他们要来抓我了，怎么办，你要救救我啊！","https://audio.example/tsetaudio/ali/zhihe-fearful.mp3");
        VoiceSpeakerEmoji v9disgruntled = new VoiceSpeakerEmoji(57,10,"disgruntled","不满","https://files.example/icons/buman.png","你怎么这么讨厌呀，让人家姑娘脸上怎么挂的住。","https://audio.example/tsetaudio/ali/zhihe-disgruntled.mp3");
        VoiceSpeakerEmoji v9serious = new VoiceSpeakerEmoji(58,10,"serious","严肃","https://files.example/icons/yansu.png","听好，这里由我做主，叫你怎么做，你就得怎么做。","https://audio.example/tsetaudio/ali/zhihe-serious.mp3");
        VoiceSpeakerEmoji v9depressed = new VoiceSpeakerEmoji(59,10,"depressed","沮丧","https://files.example/icons/youshang.png","都是我的错，是我害了你，对不起。","https://audio.example/tsetaudio/ali/zhihe-depressed.mp3");
        VoiceSpeakerEmoji v9embarrassed = new VoiceSpeakerEmoji(60,10,"embarrassed","尴尬","https://files.example/icons/jinzhang.png","真不好意思，你是不是认错人了。","https://audio.example/tsetaudio/ali/zhihe-embarrassed.mp3");

        VoiceSpeakerEmoji v9narrationRelaxed = new VoiceSpeakerEmoji(207,10,"narration-relaxed","旁白","https://assets.example/icons/pangbai.png","张书记微微有两秒的停顿，没有说什么，只是重新转过头，去发动车子。","https://audio.example/tsetaudio/ali/zhihe-narration-relaxed.mp3");
        VoiceSpeakerEmoji v9chat = new VoiceSpeakerEmoji(208,10,"chat","聊天","https://files.example/icons/liaotian.png","我们可以成为朋友吗？","https://audio.example/tsetaudio/ali/zhihe-chat.wav");
        // The label for this customerservice style is "正式", whereas speaker 7's customerservice
        // style is labelled "客服". Labels are stored per entry, not derived from the code.
        VoiceSpeakerEmoji v9customerService = new VoiceSpeakerEmoji(209,10,"customerservice","正式","https://files.example/icons/kefu.png","通知强调，各地教育部门要统筹做好秋冬季传染病防控。","https://audio.example/tsetaudio/ali/zhihe-customerservice.mp3");

        emoji9.add(v9general);
        emoji9.add(v9assistant);
        emoji9.add(v9cheerful);
        emoji9.add(v9sad);
        emoji9.add(v9angry);
        emoji9.add(v9fearful);
        emoji9.add(v9disgruntled);
        emoji9.add(v9serious);
        emoji9.add(v9depressed);
        emoji9.add(v9embarrassed);
        emoji9.add(v9narrationRelaxed);
        emoji9.add(v9chat);
        emoji9.add(v9customerService);
        voiceSpeaker9.setEmojiList(emoji9);
        voiceSpeakers.add(voiceSpeaker9);

        // Id 11. No setSpeakerType call follows, so its type is whatever the six-argument
        // constructor leaves. getByType returns it only if that value shares a bit with the query
        // mask.
        VoiceSpeaker voiceSpeaker10 = new VoiceSpeaker(11,"智阳",1,"speakers/man/avatar06.png","zh-CN-YunyangNeural",1);
        voiceSpeaker10.setIntro("新闻男主播，稳重大方");
        voiceSpeaker10.setTestTxt("特朗普呼吁支持者上街抗议，美国曼哈顿法院受到炸弹威胁紧急关闭。");
        voiceSpeaker10.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiyang.mp3");

        List<VoiceSpeakerEmoji> emoji10 = new ArrayList<>();
        VoiceSpeakerEmoji v10general = new VoiceSpeakerEmoji(61,11,"general","常规","","特朗普呼吁支持者上街抗议，美国曼哈顿法院受到炸弹威胁紧急关闭。","https://audio.example/tsetaudio/ali/zhiyang.mp3");
        // The second style reuses the general entry's sample text and audio unchanged.
        VoiceSpeakerEmoji v10customerservice = new VoiceSpeakerEmoji(62,11,"customerservice","客服","https://files.example/icons/kefu.png","特朗普呼吁支持者上街抗议，美国曼哈顿法院受到炸弹威胁紧急关闭。","https://audio.example/tsetaudio/ali/zhiyang.mp3");

        emoji10.add(v10general);
        emoji10.add(v10customerservice);
        voiceSpeaker10.setEmojiList(emoji10);
        voiceSpeakers.add(voiceSpeaker10);

        // Id 12, typed MOOD, with eight styles.
        VoiceSpeaker voiceSpeaker11 = new VoiceSpeaker(12,"智野",1,"speakers/man/avatar07.png","zh-CN-YunyeNeural",1);
        voiceSpeaker11.setIntro("磁性男声针对讲故事进行了优化，支持讲话风格");
        voiceSpeaker11.setTestTxt("从前有一个漂亮的小女孩,人人见了都爱她,尤其是她的祖母,不知道 要把什么给她才好。有一次,她送了她一顶红夭鹅绒的帽子,她戴着非常合 适,简直不要戴别的帽子了,所以大家叫她小红帽。");
        voiceSpeaker11.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiye-default.mp3");
        voiceSpeaker11.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.MOOD.getVal());

        List<VoiceSpeakerEmoji> emoji11 = new ArrayList<>();
        // This general style's audio path differs from the test audio path set on the speaker just
        // above. The speaker-level and style-level samples are stored independently.
        VoiceSpeakerEmoji v11general = new VoiceSpeakerEmoji(63,12,"general","常规","","从前有一个漂亮的小女孩,人人见了都爱她,尤其是她的祖母,不知道 要把什么给她才好。有一次,她送了她一顶红夭鹅绒的帽子,她戴着非常合 适,简直不要戴别的帽子了,所以大家叫她小红帽。","https://media.example/mp3/20220226/zhiye-default.mp3");
        VoiceSpeakerEmoji v11calm = new VoiceSpeakerEmoji(64,12,"calm","冷静","https://files.example/icons/lengjing.png","这样一个人，我猜他有些来历，只是，他所说的大家庭，究竟是怎样一个家庭呢。","https://audio.example/tsetaudio/ali/zhiye-calm.mp3");
        VoiceSpeakerEmoji v11cheerful = new VoiceSpeakerEmoji(65,12,"cheerful","开心","https://files.example/icons/yuyue.png","哈哈！恭喜你呀，真是天大的喜事儿。","https://audio.example/tsetaudio/ali/zhiye-cheerful.mp3");
        VoiceSpeakerEmoji v11sad = new VoiceSpeakerEmoji(66,12,"sad","悲伤","https://files.example/icons/beishang.png","老板，我求求你了！救救我弟弟吧！","https://audio.example/tsetaudio/ali/zhiye-sad.mp3");
        // This style, id 68, is created before the angry style with id 67. The list below adds
        // angry first, so the list runs 67 then 68.
        VoiceSpeakerEmoji v11fearful = new VoiceSpeakerEmoji(68,12,"fearful","担心","https://files.example/icons/haipa.png","这可怎么得了，赶紧去找大夫吧！","https://audio.example/tsetaudio/ali/zhiye-fearful.mp3");
        VoiceSpeakerEmoji v11angry = new VoiceSpeakerEmoji(67,12,"angry","生气","https://files.example/icons/shengqi.png","你好大的胆子，小心我要了你的命！","https://audio.example/tsetaudio/ali/zhiye-angry.mp3");
        VoiceSpeakerEmoji v11disgruntled = new VoiceSpeakerEmoji(69,12,"disgruntled","不满","https://files.example/icons/buman.png","你就胡说吧！听你的话，年都过不好。","https://audio.example/tsetaudio/ali/zhiye-disgruntled.mp3");
        VoiceSpeakerEmoji v11serious = new VoiceSpeakerEmoji(70,12,"serious","严肃","https://files.example/icons/yansu.png","你们要干什么？打算把我怎么样。","https://audio.example/tsetaudio/ali/zhiye-serious.mp3");

        emoji11.add(v11general);
        emoji11.add(v11calm);
        emoji11.add(v11cheerful);
        emoji11.add(v11sad);
        emoji11.add(v11angry);
        emoji11.add(v11fearful);
        emoji11.add(v11disgruntled);
        emoji11.add(v11serious);
        voiceSpeaker11.setEmojiList(emoji11);
        voiceSpeakers.add(voiceSpeaker11);


        //台湾女声
        VoiceSpeaker voiceSpeaker12 = new VoiceSpeaker(13,"智晨",2,"speakers/woman/avatar02.png","zh-TW-HsiaoChenNeural",1);
        // Id 13, typed DIALECT, with one general style, id 71. Its avatar path is shared with ids
        // 2, 5, 14 and 16, so an avatar does not identify a speaker.
        voiceSpeaker12.setIntro("台湾女声");
        voiceSpeaker12.setTestTxt("赌博的胜率应该不到百分之五十。");
        voiceSpeaker12.setTestFileMp3("https://audio.example/tsetaudio/ali/zhichen.wav");
        voiceSpeaker12.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());

        VoiceSpeakerEmoji v12general = new VoiceSpeakerEmoji(71,13,"general","常规","","赌博的胜率应该不到百分之五十。","https://audio.example/tsetaudio/ali/zhichen.wav");
        List<VoiceSpeakerEmoji> emoji12 = new ArrayList<>();
        emoji12.add(v12general);
        voiceSpeaker12.setEmojiList(emoji12);
        voiceSpeakers.add(voiceSpeaker12);

        //台湾女声
        VoiceSpeaker voiceSpeaker13 = new VoiceSpeaker(14,"智青",2,"speakers/woman/avatar02.png","zh-TW-HsiaoYuNeural",1);
        // Id 14, typed DIALECT, with one general style, id 72.
        voiceSpeaker13.setIntro("台湾甜美女声");
        voiceSpeaker13.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());
        voiceSpeaker13.setTestTxt("目送他歪歪扭扭地骑车电瓶车远去后，我觉得他也挺不容易，车开得这么烂，还兼职送外卖。");
        voiceSpeaker13.setTestFileMp3("https://audio.example/tsetaudio/ali/zhiqing.mp3");

        VoiceSpeakerEmoji v13general = new VoiceSpeakerEmoji(72,14,"general","常规","","目送他歪歪扭扭地骑车电瓶车远去后，我觉得他也挺不容易，车开得这么烂，还兼职送外卖。","https://audio.example/tsetaudio/ali/zhiqing.mp3");
        List<VoiceSpeakerEmoji> emoji13 = new ArrayList<>();
        emoji13.add(v13general);
        voiceSpeaker13.setEmojiList(emoji13);
        voiceSpeakers.add(voiceSpeaker13);


        //台湾男声
        VoiceSpeaker voiceSpeaker14 = new VoiceSpeaker(15,"智哲",1,"speakers/man/avatar02.png","zh-TW-YunJheNeural",1);
        // Id 15, typed DIALECT, with one general style, id 73.
        voiceSpeaker14.setIntro("台湾男声");
        voiceSpeaker14.setTestTxt("台北车站大厅能不能坐，连日引发正反意见。");
        voiceSpeaker14.setTestFileMp3("https://audio.example/tsetaudio/ali/zhizhe.wav");
        voiceSpeaker14.setSpeakerType(VoiceSpeaker.VoiceSpeakerType.DIALECT.getVal());

        VoiceSpeakerEmoji v14general = new VoiceSpeakerEmoji(73,15,"general","常规","","台北车站大厅能不能坐，连日引发正反意见。","https://audio.example/tsetaudio/ali/zhizhe.wav");
        List<VoiceSpeakerEmoji> emoji14 = new ArrayList<>();
        emoji14.add(v14general);
        voiceSpeaker14.setEmojiList(emoji14);
        voiceSpeakers.add(voiceSpeaker14);

        // This ten-argument constructor sets type, intro, sample text and sample audio in one
        // call, instead of the setters used above; the type here is the MOOD bit alone. The eighth
        // argument is 2 for all five speakers built this way, where the six-argument form passed
        // 1. The speaker code is an underscore name, and getByCode matches it exactly.
        VoiceSpeaker zhimiao_emo = new VoiceSpeaker(16,"智妙",2,"speakers/woman/avatar02.png","zhimiao_emo", VoiceSpeaker.VoiceSpeakerType.MOOD.getVal(),"多种情感",2,"作为普通人，最好不要认为自己会是那少数的幸运儿。","https://audio.example/tsetaudio/ali/zhimiao_emo.wav");
        // The style list is filled below, but this speaker joins voiceSpeakers only at the end of
        // init, together with the four built after it.
        List<VoiceSpeakerEmoji> emoji16 = new ArrayList<>();
        VoiceSpeakerEmoji zhimiaoemo0 = new VoiceSpeakerEmoji(74,16,"general","常规","","作为普通人，最好不要认为自己会是那少数的幸运儿。","https://audio.example/tsetaudio/ali/zhimiao_emo.wav");
        // All styles for this speaker, ids 74 to 90, have empty icon paths. Their codes (happy,
        // fear, surprise, neutral and others) form a different set from earlier codes such as
        // cheerful and fearful.
        VoiceSpeakerEmoji zhimiaoemo1 = new VoiceSpeakerEmoji(75,16,"serious","严肃","","壮士腰间三尺剑；男儿腹中五车书。","https://audio.example/tsetaudio/ali/zhimiao_emo_serious.wav");
        VoiceSpeakerEmoji zhimiaoemo2 = new VoiceSpeakerEmoji(76,16,"sad","悲伤","","　　又好像回到了从前那个伤感的年代。但是我知道我已经不再是原来那个我，幸福这么近又这么远，原来，我们再也不是从前的那个我们了。","https://audio.example/tsetaudio/ali/zhimiao_emo_sad.wav");
        VoiceSpeakerEmoji zhimiaoemo3 = new VoiceSpeakerEmoji(77,16,"jealousy","嫉妒","","哎呀，你太厉害了，找了个既漂亮又爱你的女朋友。","https://audio.example/tsetaudio/ali/zhimiao_emo_jealousy.wav");
        VoiceSpeakerEmoji zhimiaoemo4 = new VoiceSpeakerEmoji(78,16,"embarrassed","尴尬","","非常不好意思，我刚刚放了个大臭屁。","https://audio.example/tsetaudio/ali/zhimiao_emo_embarrassed.wav");
        VoiceSpeakerEmoji zhimiaoemo5 = new VoiceSpeakerEmoji(79,16,"happy","开心","","太开心啦，女神终于答应跟我在一起了！","https://audio.example/tsetaudio/ali/zhimiao_emo_happy.wav");
        VoiceSpeakerEmoji zhimiaoemo6 = new VoiceSpeakerEmoji(80,16,"fear","害怕","","你不要过来啊，我要报警了！","https://audio.example/tsetaudio/ali/zhimiao_emo_fear.wav");
        VoiceSpeakerEmoji zhimiaoemo7 = new VoiceSpeakerEmoji(81,16,"surprise","惊讶","","几年没见，你长这么高啦！","https://audio.example/tsetaudio/ali/zhimiao_emo_surprise.wav");
        VoiceSpeakerEmoji zhimiaoemo8 = new VoiceSpeakerEmoji(82,16,"neutral","中性","","英雄出少年，风姿焕发扫狼烟，豪气乾云天，哪怕世道人心险！","https://audio.example/tsetaudio/ali/zhimiao_emo.wav");
        VoiceSpeakerEmoji zhimiaoemo9 = new VoiceSpeakerEmoji(83,16,"frustrated","沮丧","","这次考试太难了，我又没考好，回家肯定会挨揍。","https://audio.example/tsetaudio/ali/zhimiao_emo_frustrated.wav");
        VoiceSpeakerEmoji zhimiaoemo10 = new VoiceSpeakerEmoji(84,16,"affectionate","深情","","在青山绿水之间，我想牵着你的手，走过这座桥，桥上是绿叶红花，桥下是流水人家，桥的那头是青丝，桥的这头是白发。","https://audio.example/tsetaudio/ali/zhimiao_emo_affectionate.wav");
        VoiceSpeakerEmoji zhimiaoemo12 = new VoiceSpeakerEmoji(85,16,"gentle","温柔","","我爱的不是你色盛山河之秋,睫如蝶翅惊展,敛则灭了一众摇曳星子的眸,我爱的是你眼中有我。","https://audio.example/tsetaudio/ali/zhimiao_emo_gentle.wav");
        VoiceSpeakerEmoji zhimiaoemo13 = new VoiceSpeakerEmoji(86,16,"angry","生气","","出去！你再不出去，我就要告你强奸了！","https://audio.example/tsetaudio/ali/zhimiao_emo_angry.wav");
        VoiceSpeakerEmoji zhimiaoemo14 = new VoiceSpeakerEmoji(87,16,"newscast","播报","","各位观众，大家早上好！欢迎来到《天下奇观》的直播现场！我是知妙，今天将带领大家参观钱塘江大潮。","https://audio.example/tsetaudio/ali/zhimiao_emo_newscast.wav");
        // This style code is "customer-service", with a hyphen, unlike "customerservice" on
        // speakers 7 and 11. Any comparison of codes across speakers would treat the two as
        // different.
        VoiceSpeakerEmoji zhimiaoemo15 = new VoiceSpeakerEmoji(88,16,"customer-service","客服","","现在是农历八月十八早上八点，是一年一度的观潮日。我现在已经站在了观潮台上，在我身边，已经围满了观潮的人群。观潮台上人山人海，黑压压的一片。","https://audio.example/tsetaudio/ali/zhimiao_emo_affectionate.wav");
        VoiceSpeakerEmoji zhimiaoemo16 = new VoiceSpeakerEmoji(89,16,"story","故事","","从前，有一条小青蛇被拦腰砍成两段，扔在树上。好心的喜鹊看见了很同情，飞到天河里衔了一块泥把它的腰接了起来，又含了一口天河水洒在蛇的伤口上，蛇被救活了。","https://audio.example/tsetaudio/ali/zhimiao_emo_story.wav");
        VoiceSpeakerEmoji zhimiaoemo17 = new VoiceSpeakerEmoji(90,16,"living","直播","","5分钟，还有5分钟啊，主播就要开始跳舞了啊！没点关注的宝宝们，赶紧点关注啊！","https://audio.example/tsetaudio/ali/zhimiao_emo_living.wav");


        // Entries are added in creation order, so the list holds seventeen styles with consecutive
        // ids 74 to 90. The gap in the local names has no effect.
        emoji16.add(zhimiaoemo0);
        emoji16.add(zhimiaoemo1);
        emoji16.add(zhimiaoemo2);
        emoji16.add(zhimiaoemo3);
        emoji16.add(zhimiaoemo4);
        emoji16.add(zhimiaoemo5);
        emoji16.add(zhimiaoemo6);
        emoji16.add(zhimiaoemo7);
        emoji16.add(zhimiaoemo8);
        emoji16.add(zhimiaoemo9);
        emoji16.add(zhimiaoemo10);
        emoji16.add(zhimiaoemo12);
        emoji16.add(zhimiaoemo13);
        emoji16.add(zhimiaoemo14);
        emoji16.add(zhimiaoemo15);
        emoji16.add(zhimiaoemo16);
        emoji16.add(zhimiaoemo17);

        // The styles are attached here, but the speaker is not yet in voiceSpeakers. Without the
        // add at the end of init, this fully built speaker would be unreachable by every query.
        zhimiao_emo.setEmojiList(emoji16);

        // Id 17, typed MOOD and built with the ten-argument constructor. It has seven styles, ids
        // 91 to 97.
        VoiceSpeaker zhimi_emo = new VoiceSpeaker(17,"智渊",2,"speakers/woman/avatar03.png","zhimi_emo", VoiceSpeaker.VoiceSpeakerType.MOOD.getVal(),"多种情感",2,"我原想去看星辰大海去游历世间百景，去体味浮生千重，却不小心在遥遥路途中与你相遇，便从此溺毙在你的风情万种里。","https://audio.example/tsetaudio/ali/zhimi_emo.wav");
        List<VoiceSpeakerEmoji> emoji17 = new ArrayList<>();
        VoiceSpeakerEmoji zhimiemo0 = new VoiceSpeakerEmoji(91,17,"general","常规","","我原想去看星辰大海去游历世间百景，去体味浮生千重，却不小心在遥遥路途中与你相遇，便从此溺毙在你的风情万种里。","https://audio.example/tsetaudio/ali/zhimi_emo.wav");
        VoiceSpeakerEmoji zhimiemo8 = new VoiceSpeakerEmoji(92,17,"angry","生气","","滚！有多远你给我滚多远，我再也不想看见你！","https://audio.example/tsetaudio/ali/zhimi_emo_angry.wav");
        VoiceSpeakerEmoji zhimiemo2 = new VoiceSpeakerEmoji(93,17,"fear","害怕","","你千万不要开门啊，那条疯狗还在门外呢。","https://audio.example/tsetaudio/ali/zhimi_emo_fear.wav");
        VoiceSpeakerEmoji zhimiemo4 = new VoiceSpeakerEmoji(94,17,"happy","开心","","太开心啦，终于跟心爱的人在一起啦！","https://audio.example/tsetaudio/ali/zhimi_emo_happy.wav");
        VoiceSpeakerEmoji zhimiemo7 = new VoiceSpeakerEmoji(95,17,"neutral","中性","","生活中的不期而遇，都是你努力后的惊喜。","https://audio.example/tsetaudio/ali/zhimi_emo_neutral.wav");
        VoiceSpeakerEmoji zhimiemo1 = new VoiceSpeakerEmoji(96,17,"sad","悲伤","","秋风清，秋风明；落叶聚还散，寒鸦栖复惊。相思相见知何日，此时此夜难为情。","https://audio.example/tsetaudio/ali/zhimi_emo_sad.wav");
        VoiceSpeakerEmoji zhimiemo3 = new VoiceSpeakerEmoji(97,17,"surprise","惊讶","","哎呀，多日不见公子竟然变得如此俊朗了！","https://audio.example/tsetaudio/ali/zhimi_emo_surprise.wav");

        // The add order differs from the id order: general, sad, happy, fear, surprise, neutral,
        // angry, which is ids 91, 96, 94, 93, 97, 95, 92. Position in the list does not follow the
        // id.
        emoji17.add(zhimiemo0);
        emoji17.add(zhimiemo1);
        emoji17.add(zhimiemo4);
        emoji17.add(zhimiemo2);
        emoji17.add(zhimiemo3);
        emoji17.add(zhimiemo7);
        emoji17.add(zhimiemo8);

        zhimi_emo.setEmojiList(emoji17);


        // Id 18, typed MOOD, with nine styles, ids 98 to 106, added in id order.
        VoiceSpeaker zhiyan_emo = new VoiceSpeaker(18,"智燕",2,"speakers/woman/avatar04.png","zhiyan_emo",VoiceSpeaker.VoiceSpeakerType.MOOD.getVal(),"多种情感女声",2,"不计辛勤一砚寒，桃熟流丹，李熟技残，种花容易树人难。幽谷飞香不一般，诗满人间，画满人间，英才济济笑开颜。","https://audio.example/tsetaudio/ali/zhiyan_emo.wav");
        List<VoiceSpeakerEmoji> emoji18 = new ArrayList<>();
        VoiceSpeakerEmoji zhiyanemo0 = new VoiceSpeakerEmoji(98,18,"general","常规","","不计辛勤一砚寒，桃熟流丹，李熟技残，种花容易树人难。幽谷飞香不一般，诗满人间，画满人间，英才济济笑开颜。","https://audio.example/tsetaudio/ali/zhiyan_emo.wav");
        VoiceSpeakerEmoji zhiyanemo1 = new VoiceSpeakerEmoji(99,18,"hate","憎恨","","看你那龌龊的样，我多看一眼都觉得脏了我的眼睛！","https://audio.example/tsetaudio/ali/zhiyan_emo_hate.wav");
        VoiceSpeakerEmoji zhiyanemo2 = new VoiceSpeakerEmoji(100,18,"sad","悲伤","","总以为我所做的事感动了你，但却没发现感动的只有自己。","https://audio.example/tsetaudio/ali/zhiyan_emo_sad.wav");
        VoiceSpeakerEmoji zhiyanemo3 = new VoiceSpeakerEmoji(101,18,"arousal","激动","","球进啦，伟大的中国队迎来了久违的胜利，让我们欢呼吧！","https://audio.example/tsetaudio/ali/zhiyan_emo_arousal.wav");
        VoiceSpeakerEmoji zhiyanemo4 = new VoiceSpeakerEmoji(102,18,"happy","开心","","十年磨一剑，我终于练成了绝世神功，我要称霸武林，一统江湖！","https://audio.example/tsetaudio/ali/zhiyan_emo_happy.wav");
        VoiceSpeakerEmoji zhiyanemo5 = new VoiceSpeakerEmoji(103,18,"fear","害怕","","那个魔头又回来，我们赶快逃命吧！","https://audio.example/tsetaudio/ali/zhiyan_emo_fear.wav");
        VoiceSpeakerEmoji zhiyanemo6 = new VoiceSpeakerEmoji(104,18,"surprise","惊讶","","几年没见，没想到你的武功进步得如此神速，竟然能和我打个平手！","https://audio.example/tsetaudio/ali/zhiyan_emo_surprise.wav");
        VoiceSpeakerEmoji zhiyanemo7 = new VoiceSpeakerEmoji(105,18,"neutral","中性","","前途浩浩荡荡，万事尽可期待。","https://audio.example/tsetaudio/ali/zhiyan_emo_neutral.wav");
        VoiceSpeakerEmoji zhiyanemo8 = new VoiceSpeakerEmoji(106,18,"angry","生气","","明明就是你的不对，还让我向你道歉，你怎么不去死啊？","https://audio.example/tsetaudio/ali/zhiyan_emo_angry.wav");

        emoji18.add(zhiyanemo0);
        emoji18.add(zhiyanemo1);
        emoji18.add(zhiyanemo2);
        emoji18.add(zhiyanemo3);
        emoji18.add(zhiyanemo4);
        emoji18.add(zhiyanemo5);
        emoji18.add(zhiyanemo6);
        emoji18.add(zhiyanemo7);
        emoji18.add(zhiyanemo8);

        zhiyan_emo.setEmojiList(emoji18);

        //儿童
        VoiceSpeaker zhibei_emo = new VoiceSpeaker(19,"智柔",2,"speakers/children/avatar01.png","zhibei_emo", VoiceSpeaker.VoiceSpeakerType.MOOD.getVal() | VoiceSpeaker.VoiceSpeakerType.CHILDREN.getVal(),"多种情感童声 通用场景 中文及中英文混合场景", 2,"我希望自己有足够的勇气和运气去见到命运里更多的不同的风，也期待在未来的日子里，能够被这些涌动的气流雕刻成不一样的山川与河流","https://audio.example/tsetaudio/ali/zhibei_emo.wav");
        // Id 19. Its type argument ORs MOOD and CHILDREN, so getByType returns this speaker for a
        // MOOD mask and for a CHILDREN mask. For example, a CHILDREN query matches at least
        // speakers 9 and 19.
        List<VoiceSpeakerEmoji> emoji19 = new ArrayList<>();
        VoiceSpeakerEmoji zhibeiemo0 = new VoiceSpeakerEmoji(107,19,"general","常规","","我希望自己有足够的勇气和运气去见到命运里更多的不同的风，也期待在未来的日子里，能够被这些涌动的气流雕刻成不一样的山川与河流","https://audio.example/tsetaudio/ali/zhibei_emo.wav");
        VoiceSpeakerEmoji zhibeiemo1 = new VoiceSpeakerEmoji(108,19,"hate","憎恨","","你害死了我爹，你休想我原谅你！我迟早要杀了你为我爹报仇！","https://audio.example/tsetaudio/ali/zhibei_emo_hate.wav");
        VoiceSpeakerEmoji zhibeiemo2 = new VoiceSpeakerEmoji(109,19,"sad","悲伤","","过儿死了，我也无心流在这世上了。","https://audio.example/tsetaudio/ali/zhibei_emo_sad.wav");
        VoiceSpeakerEmoji zhibeiemo3 = new VoiceSpeakerEmoji(110,19,"happy","开心","","龙姑娘，终于找到你啦！杨大哥找你找得好苦啊！","https://audio.example/tsetaudio/ali/zhibei_emo_happy.wav");
        VoiceSpeakerEmoji zhibeiemo4 = new VoiceSpeakerEmoji(111,19,"fear","害怕","","他们要来抓我了，怎么办，你要救救我啊！","https://audio.example/tsetaudio/ali/zhibei_emo_fear.wav");
        VoiceSpeakerEmoji zhibeiemo5 = new VoiceSpeakerEmoji(112,19,"surprise","惊讶","","过儿，真的是你吗？","https://audio.example/tsetaudio/ali/zhibei_emo_surprise.wav");
        VoiceSpeakerEmoji zhibeiemo6 = new VoiceSpeakerEmoji(113,19,"neutral","中性","","他回过头来，只见她左手扶桌，站在身后，右手拿着一柄飞刀，纤指执白刃，如持鲜花枝，俊目流眄，樱唇含笑，举手毙敌，浑若无事，说不尽的妩媚可喜。","https://audio.example/tsetaudio/ali/zhibei_emo_neutral.wav");
        VoiceSpeakerEmoji zhibeiemo7 = new VoiceSpeakerEmoji(114,19,"angry","生气","","你跟那个狐狸精搞在一起，还来找我干什么？","https://audio.example/tsetaudio/ali/zhibei_emo_angry.wav");

        emoji19.add(zhibeiemo0);
        emoji19.add(zhibeiemo1);
        emoji19.add(zhibeiemo2);
        emoji19.add(zhibeiemo3);
        emoji19.add(zhibeiemo4);
        emoji19.add(zhibeiemo5);
        emoji19.add(zhibeiemo6);
        emoji19.add(zhibeiemo7);

        zhibei_emo.setEmojiList(emoji19);


        // Id 20, typed MOOD, with eight styles, ids 115 to 122, added in id order.
        VoiceSpeaker zhitian_emo = new VoiceSpeaker(20,"智水",2,"speakers/woman/avatar06.png","zhitian_emo",VoiceSpeaker.VoiceSpeakerType.MOOD.getVal(),"多种情感女声",2,"用善意的心情去理解别人的话，会让世界单纯美好容易。世界如此之大，我却能幸运地遇见一些人。","https://audio.example/tsetaudio/ali/zhitian_emo.wav");
        List<VoiceSpeakerEmoji> emoji20 = new ArrayList<>();
        VoiceSpeakerEmoji zhitianemo0 = new VoiceSpeakerEmoji(115,20,"general","常规","","用善意的心情去理解别人的话，会让世界单纯美好容易。世界如此之大，我却能幸运地遇见一些人。","https://audio.example/tsetaudio/ali/zhitian_emo.wav");
        VoiceSpeakerEmoji zhitianemo1 = new VoiceSpeakerEmoji(116,20,"hate","憎恨","","你这个淫贼，害了无数的花季少女，你去死吧！","https://audio.example/tsetaudio/ali/zhitian_emo_hate.wav");
        VoiceSpeakerEmoji zhitianemo2 = new VoiceSpeakerEmoji(117,20,"sad","悲伤","","我爱的人，不是我的爱人。","https://audio.example/tsetaudio/ali/zhitian_emo_sad.wav");
        VoiceSpeakerEmoji zhitianemo3 = new VoiceSpeakerEmoji(118,20,"happy","开心","","杨大哥，解药终于拿到了，龙姑娘得救了！","https://audio.example/tsetaudio/ali/zhitian_emo_happy.wav");
        VoiceSpeakerEmoji zhitianemo4 = new VoiceSpeakerEmoji(119,20,"fear","害怕","","你千万别把那女鬼放出来了，她会把我们吸干的！","https://audio.example/tsetaudio/ali/zhitian_emo_fear.wav");
        VoiceSpeakerEmoji zhitianemo5 = new VoiceSpeakerEmoji(120,20,"surprise","惊讶","","那个漂亮的小姐姐，竟然是你的大姐？","https://audio.example/tsetaudio/ali/zhitian_emo_surprise.wav");
        VoiceSpeakerEmoji zhitianemo6 = new VoiceSpeakerEmoji(121,20,"neutral","中性","","人生就是要能珍惜自己所拥有的，耐心等待将要得到的。","https://audio.example/tsetaudio/ali/zhitian_emo_neutral.wav");
        VoiceSpeakerEmoji zhitianemo7 = new VoiceSpeakerEmoji(122,20,"angry","生气","","你惹杨大哥生气了，我再也不理你了！","https://audio.example/tsetaudio/ali/zhitian_emo_angry.wav");

        emoji20.add(zhitianemo0);
        emoji20.add(zhitianemo1);
        emoji20.add(zhitianemo2);
        emoji20.add(zhitianemo3);
        emoji20.add(zhitianemo4);
        emoji20.add(zhitianemo5);
        emoji20.add(zhitianemo6);
        emoji20.add(zhitianemo7);

        zhitian_emo.setEmojiList(emoji20);

        // The five ten-argument speakers are appended only here, after their styles are attached.
        // They follow ids 1 to 15, so one init call leaves twenty speakers, ending with ids 16 to
        // 20 in that order.
        voiceSpeakers.add(zhimiao_emo);
        voiceSpeakers.add(zhimi_emo);
        voiceSpeakers.add(zhiyan_emo);
        voiceSpeakers.add(zhibei_emo);
        voiceSpeakers.add(zhitian_emo);

    }

    /**
     * Returns the first speaker whose getId equals id, or null when nothing matches or the list is
     * empty, so callers must handle null. After init, getById(4) yields the speaker stored in
     * voiceSpeaker18, and getById(21) returns null.
     */
    public static VoiceSpeaker getById(int id){
        VoiceSpeaker voiceSpeaker = null;
        // This check only returns early; on an empty list the loop below would also end with null.
        if(voiceSpeakers.size() == 0){
            return voiceSpeaker;
        }
        for (var item : voiceSpeakers){
            if(item.getId() == id){
                voiceSpeaker = item;
                // The break keeps the first match. After a second init the list holds two speakers
                // with id 4, and the one added earlier is returned.
                break;
            }
        }
        return  voiceSpeaker;
    }


    /**
     * The same first-match scan, but on the speaker code, which must match exactly. For example,
     * "zhimi_emo" finds id 17, and a code that no speaker has returns null.
     */
    public static VoiceSpeaker getByCode(String code){
        VoiceSpeaker voiceSpeaker = null;
        if(voiceSpeakers.size() == 0){
            return voiceSpeaker;
        }
        for (var item : voiceSpeakers){
            // equals is called on each speaker's stored code, not on the argument, so a null
            // argument is compared rather than dereferenced. A speaker whose stored code is null
            // would throw here instead.
            if(item.getSpeakerCode().equals(code)){
                voiceSpeaker = item;
                break;
            }
        }
        return  voiceSpeaker;
    }

    /**
     * Collects every speaker whose getSex equals sex, in catalogue order, into a new list. The
     * result is never null and is empty when nothing matches. The list holds the catalogue's own
     * speaker objects, so changes made through it show up in later lookups.
     */
    public static List<VoiceSpeaker> getBySex(int sex){
        List<VoiceSpeaker> speakers =  new ArrayList<>();
        if(voiceSpeakers.size() == 0){
            return speakers;
        }
        for (var item : voiceSpeakers){
            if(item.getSex() == sex){
                speakers.add(item);
            }
        }
        return speakers;
    }

    // Matches speakers whose type bit mask shares at least one bit with the given type.
    public static List<VoiceSpeaker> getByType(int type){
        // The result is a new list, but it holds the same speaker objects as the catalogue.
        List<VoiceSpeaker> speakers =  new ArrayList<>();
        if(voiceSpeakers.size() == 0){
            return speakers;
        }
        for (var item : voiceSpeakers){
            // Because the test is a bitwise AND greater than zero, a mask of 0 matches nothing. A
            // mask combining DIALECT and MOOD returns speakers of either type, and speaker 19,
            // typed MOOD|CHILDREN, appears for any mask that contains either bit.
            if((item.getSpeakerType()&type) > 0){
                speakers.add(item);
            }
        }
        return speakers;
    }

    /**
     * Returns the first role whose code equals the argument, searching both platforms' roles in
     * insertion order; the platform is not considered. A null code returns null. For example,
     * "echo" finds the fourth role added for the second platform.
     */
    public static VoiceSpeakerRole getRoleByCode(String code){
        VoiceSpeakerRole voiceSpeakerRole = null;
        if(roleList.size() == 0){
            return voiceSpeakerRole;
        }
        for (var item : roleList){
            // The null check sits inside the loop, so with a null code the loop still visits every
            // role and none matches. Because the argument is the receiver of equals, a role whose
            // code is null is simply skipped as a non-match.
            if(code != null && code.equals(item.getCode())){
                voiceSpeakerRole = item;
                break;
            }
        }
        return  voiceSpeakerRole;
    }

    /**
     * Collects every role whose getPlatform equals platform, in insertion order, into a new list.
     * With the first platform's value it returns the nine roles added first, assuming the two
     * platform constants differ. A value not used in init yields an empty list rather than null.
     */
    public static List<VoiceSpeakerRole> getRoleByPlatform(int platform){
        List<VoiceSpeakerRole>  cons =  new ArrayList<>();
        if(roleList.size() == 0){
            return cons;
        }
        for (var item : roleList){
            if(item.getPlatform() == platform){
                cons.add(item);
            }
        }
        return cons;
    }

}
