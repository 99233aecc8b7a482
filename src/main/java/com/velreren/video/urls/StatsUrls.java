/*
 * Composes query-string templates for a stats service while the class initializes, using %s
 * placeholders that are filled positionally, as by String.format. Most templates append to
 * statsEndpoint, which is the inherited primary host plus "b?". Player templates append to
 * playerEndpoint, which puts c1, ra and r placeholders first. The tmpstats.gif beacon templates
 * start from the inherited fallback host. BaseUrls is initialized before this class, and this
 * class's static fields and block then run in textual order, so msgHost and statsEndpoint are set
 * before the block reads them.
 */
package com.velreren.video.urls;

import android.os.Build;

/**
 * Final, so no class can extend it; every member is static.
 */
public final class StatsUrls extends BaseUrls {
    public static String reportUrl;
    /**
     * Must stay declared above the static block: the block reads it by simple name, and Java
     * rejects that as an illegal forward reference if the declaration comes later.
     */
    private static String statsEndpoint = msgHost + "b?";
    /**
     * Assigned inside the block rather than here, because it extends statsEndpoint and later
     * templates in the block extend it in turn.
     */
    private static String playerEndpoint;
    public static String sessionUrl;
    public static String eventReportUrl;
    public static boolean debugEnabled;
    public static String clickReportUrl;
    public static boolean enabled;
    public static String showReportUrl;
    public static int maxRetries;
    public static String extraReportUrl;
    /**
     * Set in the block to the fallback-host beacon prefix; its five placeholders come before those
     * of the show, userclick and ctplay templates.
     */
    private static String statsGifUrl;

    // Builds the report URL templates; the results are not kept.
    static {
        // Takes seven arguments in order: u, nu, v, dt, hwver, re, os. firmver is sent empty.
        // String.format throws MissingFormatArgumentException when given fewer arguments and
        // ignores any extras.
        String defaultUrl = msgHost + "b?pf=2&p=22&p1=222&u=%s&nu=%s&v=%s&dt=%s&firmver=&hwver=%s&re=%s&os=%s";
        // Has the same prefix as statsEndpoint but spelled out from msgHost; only re and os are
        // placeholders.
        String pingbackUrl = msgHost + "b?s1=1&re=%s&os=%s";
        String statsRtUrl = statsEndpoint + "t=16&s1=0&r=00001&rt=13&ri=1&st=%s";
        // This and messageUrl have no placeholders and differ only in the fixed a value, so they
        // need no formatting.
        String eventUrl = statsEndpoint + "t=5&s1=0&r=00002&a=tvclksrchplpename";
        String messageUrl = statsEndpoint + "t=5&s1=0&r=00002&a=tvclksrchtvname";
        String autoStartUrl = statsEndpoint + "t=3&s1=0&r=00001&td=%s&autostart=%s";
        String deviceInfoUrl = statsEndpoint + "t=10&s1=0&r=00001&os=%s&memory=%s&core=%s&re=%s";
        // Has no placeholders; the fixed t, s1 and r values make up the whole query.
        String statsBasicUrl = statsEndpoint + "t=14&s1=0&r=00001";
        // Takes three arguments: ec, pfec, then errurl.
        String errorUrl = statsEndpoint + "t=0&s1=0&r=00001&ec=%s&pfec=%s&errurl=%s";
        String pageUrl = statsEndpoint + "t=5&s1=0&r=00001&a=mpconnect";
        // Differs from showActionUrl only in the fixed r value, so in both the single argument is
        // the a parameter.
        String clickActionUrl = statsEndpoint + "t=5&s1=0&r=00001&a=%s";
        String showActionUrl = statsEndpoint + "t=5&s1=0&r=00005&a=%s";
        // Takes three arguments: e, c1, ptype. target, qisost, pos and bkt are sent empty, whereas
        // searchClickUrl fixes ptype and fills those fields instead.
        String clickSearchUrl = statsEndpoint + "t=5&e=%s&a=0&c1=%s&s1=1&s2=3&rt=18&ptype=%s&target=&qisost=&site=iqiyi&pos=&bkt=";
        String searchClickUrl = statsEndpoint + "t=5&e=%s&a=0&c1=%s&s1=1&s2=3&rt=18&ptype=3&target=%s&qisost=%s&site=iqiyi&pos=%s&bkt=%s";
        String searchDocUrl = statsEndpoint + "t=9&c1=%s&s1=1&s2=3&e=%s&rt=18&bkt=%s&docs=%s&search_time=%s&docIDs=&ref=&url=%s&time=%s&userAgent=%s";
        // Takes seven arguments: r, block, rt, rseat, re, rpage, isfilter. recommendDetailUrl
        // moves re to the front, so the two argument lists are not interchangeable.
        String recommendUrl = statsEndpoint + "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&isfilter=%s";
        String recommendDetailUrl = statsEndpoint + "t=20&re=%s&r=%s&block=%s&rt=%s&rseat=%s&rpage=%s&isprevue=%s&c1=%s&plid=%s&letter_exist=%s&c2=%s&count=%s&s1=%s&e=%s&rfr=%s&tabid=%s&tvsrchsource=%s&keyword=%s";
        String playerPayUrl = statsEndpoint + "t=21&bstp=%s&c1=%s&qtcurl=%s&qpid=%s&rfr=%s&showpay=%s&showbuyvip=%s&e=%s&td=%s&block=%s&plid=%s&c2=%s&qy_prv=%s&r=%s&s2=%s&tabid=%s&rlink=%s&tvsrchsource=%s&card=%s";
        // Only a is variable; no s1 or r is sent.
        String statsActionUrl = statsEndpoint + "t=5&a=%s";
        // Every template that appends to this takes c1, ra and r as its first three arguments. For
        // example, playStartUrl takes those three plus thirteen of its own, sixteen in all.
        playerEndpoint = statsEndpoint + "c1=%s&ra=%s&r=%s";
        String playStartUrl = playerEndpoint + "&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s&playmode=%s&is_window=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&vvfrom=%s&s2=%s&player=%s&sdkv=%s";
        String playMediaUrl = playerEndpoint + "&t=1&s2=%s&s1=%s&td=%s&qy_prv=%s&e=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&playtype=%s&os=%s&re=%s&memory=%s&core=%s";
        String playSwitchUrl = playerEndpoint + "&t=2&tm=%s&s1=%s&qy_prv=%s&e=%s&s2=%s&plid=%s&news_type=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&playtype=%s";
        String playIpUrl = playerEndpoint + "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s";
        String playVvUrl = playerEndpoint + "&t=8&s1=%s&qy_prv=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&userip=%s&dispip=%s";
        String playTimeUrl = playerEndpoint + "&t=13&s1=%s&qy_prv=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&alltm=%s";
        String playPsUrl = playerEndpoint + "&t=17&ps=%s&s1=%s&qy_prv=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&alltm=%s";
        // Built on statsEndpoint rather than playerEndpoint, so e comes first and there is no
        // leading c1 or ra. It has ten placeholders, ending with os, re, memory, core.
        String errorPlayUrl = statsEndpoint + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&os=%s&re=%s&memory=%s&core=%s";
        // Has the same shape as errorPlayUrl but drops e and adds tvepin after errurl, so it still
        // takes ten arguments.
        String errorTvUrl = statsEndpoint + "t=0&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&tvepin=%s&os=%s&re=%s&memory=%s&core=%s";
        // Takes twenty-six arguments; c1 and ra appear inline after player, not at the front as in
        // the playerEndpoint templates.
        String errorDetailUrl = statsEndpoint + "t=0&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&c1=%s&ra=%s&apiname=%s&errdetail=%s&sdkv=%s&erreason=%s&activity=%s&os=%s&re=%s&memory=%s&core=%s";
        // a is fixed at 3; from and to are the second and third arguments, after s1.
        String seekUrl = playerEndpoint + "&t=5&a=3&s1=%s&from=%s&to=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";
        String playTdUrl = playerEndpoint + "&t=15&s1=%s&td=%s&qy_prv=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s&os=%s&re=%s&memory=%s&core=%s";
        // The three ad templates share statsEndpoint and differ in the fixed a value (4, 1, 2).
        // adStartUrl also puts e before r, and only adRaUrl adds a trailing nowra.
        String adRaUrl = statsEndpoint + "t=5&r=%s&c1=%s&ra=%s&a=4&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s&nowra=%s";
        String adUrl = statsEndpoint + "t=5&r=%s&c1=%s&ra=%s&a=1&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";
        String adStartUrl = statsEndpoint + "t=5&e=%s&r=%s&c1=%s&ra=%s&a=2&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";
        String pauseUrl = statsEndpoint + "t=25&r=%s&s1=%s&e=%s&c1=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
        // Takes twenty-three arguments, from s1 through qy_prv; ct is fixed.
        String breakUrl = statsEndpoint + "t=11&s1=%s&e=%s&r=%s&c1=%s&ra=%s&s2=%s&ct=150726_breakload&td=%s&ichannel_name=%s&news_type=%s&plid=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&st=%s&cause=%s&ec=%s&pfec=%s&apiname=%s&errdetail=%s&tm1=%s&sdkv=%s&qy_prv=%s";
        // c1, s1, s2, r, a, ptype and albumid are fixed in the string, so the ten arguments start
        // at e and end at tvsrchsource.
        String keywordUrl = statsEndpoint + "t=5&c1=-1&s1=1&s2=6&r=6&a=0&ptype=1-2&albumid=0&e=%s&site=%s&pos=%s&target=%s&keyword=%s&input=%s&tm1=%s&keyboard=%s&isperson=%s&tvsrchsource=%s";
        String docSearchUrl = statsEndpoint + "t=9&s1=1&s2=3&rt=3&source=%s&docIDs=%s&c1=%s&e=%s&bkt=%s&search_time=%s&url=%s&r=%s&keyword=%s&first_docs=0&second_docs=0&time=%s&page=%s";
        // This and the next two search-card templates take the same ten arguments and differ only
        // in the fixed ptype: 1-2, 1-1, or empty.
        String searchCardUrl = statsEndpoint + "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-2&e=%s&bkt=%s&site=%s&target=%s&c1=%s&r=%s&keyword=%s&pos=%s&page=%s&iscard=%s";
        String searchCardTypeOneUrl = statsEndpoint + "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-1&e=%s&bkt=%s&site=%s&target=%s&c1=%s&r=%s&keyword=%s&pos=%s&page=%s&iscard=%s";
        String searchCardEmptyUrl = statsEndpoint + "t=5&s1=1&s2=3&rt=3&a=0&ptype=&e=%s&bkt=%s&site=%s&target=%s&c1=%s&r=%s&keyword=%s&pos=%s&page=%s&iscard=%s";
        // adStartStatsUrl and adEndStatsUrl differ only in ct, so one list of twenty-two arguments
        // fits both.
        String adStartStatsUrl = statsEndpoint + "t=11&r=%s&c1=%s&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
        String adEndStatsUrl = statsEndpoint + "t=11&r=%s&c1=%s&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
        Build.MODEL.replace(" ", "-");
        String[] ids = {"3121", "3122", "3123"};
        // Kept in a field so the templates below can extend it. Callers pass uid, v, hwver, uuid
        // and ppuid first, then the appended fields.
        statsGifUrl = fallbackMsgHost + "tmpstats.gif?type=recctplay20121226&platform=5201&uid=%s&v=%s&hwver=%s&uuid=%s&ppuid=%s";
        // Takes twelve arguments: the five base values, then aid through source. rank, url, tag,
        // t, taid and tcid are sent empty.
        String showGifUrl = statsGifUrl + "&usract=show&rank=&url=&tag=&t=&taid=&tcid=&aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&albumlist=%s&source=%s";
        // Unlike the show variant, rank, taid and tcid are placeholders here. This and
        // ctPlayGifUrl each take fourteen arguments and differ only in usract.
        String userClickGifUrl = statsGifUrl + "&usract=userclick&url=&tag=&t=&rank=%s&aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&taid=%s&tcid=%s&source=%s";
        String ctPlayGifUrl = statsGifUrl + "&usract=ctplay&url=&tag=&t=&rank=%s&aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&taid=%s&tcid=%s&source=%s";
        // Takes five arguments: the playerEndpoint three, then isexternal and offsource.
        String offlineUrl = playerEndpoint + "&t=5&a=tvclkoffline&isexternal=%s&offsource=%s";
        // Starts from fallbackMsgHost directly rather than statsGifUrl, so its first argument is
        // ppuid, not uid.
        String skipAdGifUrl = fallbackMsgHost + "tmpstats.gif?type=skipad131210&pf=3&p=31&ppuid=%s&flshuid=%s&tn=%s&tvid=%s&clientip=%s";
        String ratingGifUrl = fallbackMsgHost + "tmpstats.gif?type=user_rating_20141014&usract=3&uid=%s&ppuid=%s&event_id=%s&platform=5201&taid=%s&rate=4&src_code=4&channel_id=%s&date_time=%s&pru=NA";
        String lizardGifUrl = fallbackMsgHost + "tmpstats.gif?type=showlizard20130613&usract=1&uid=%s&ppuid=%s&event_id=%s&cid=%s&bkt=%s&area=t_fox&row_num=%s&platform=5201&albumlist=%s&theme_id=%s&pru=NA&page_src=1&rank=%s&t_type=%s&m_type=%s&is_vip=%s";
        // Uses the same type parameter as statsGifUrl but is not built from it, so its field order
        // differs: uid, ppuid, event_id, bkt, row_num, rank, and so on.
        String userClickRecommendUrl = fallbackMsgHost + "tmpstats.gif?type=recctplay20121226&usract=userclick&uid=%s&ppuid=%s&event_id=%s&bkt=%s&area=t_fox&row_num=%s&rank=%s&platform=5201&taid=%s&tcid=%s&theme_id=%s&pru=NA&src=1&page_src=1&t_type=%s&m_type=%s&is_vip=%s";
        String showRecommendGifUrl = fallbackMsgHost + "tmpstats.gif?type=recctplay20121226&usract=show&uid=%s&ppuid=%s&aid=&event_id=%s&cid=%s&bkt=%s&area=%s&platform=5201&albumlist=%s";
        // usract is the second placeholder here, after uid; the other beacon templates fix it in
        // the string.
        String recommendGifUrl = fallbackMsgHost + "tmpstats.gif?type=recctplay20121226&uid=%s&usract=%s&ppuid=%s&aid=&event_id=%s&cid=%s&bkt=%s&area=%s&rank=%s&platform=5201&taid=%s&tcid=%s";
        // The message templates share t=11 and differ by ct. receiveMsgUrl and checkMsgUrl take
        // the same two arguments: msgtype, then sendfrom.
        String pushUrl = statsEndpoint + "t=11&ct=push&msgtype=%s&msgnum=%s";
        String receiveMsgUrl = statsEndpoint + "t=11&ct=receivemsg&msgtype=%s&sendfrom=%s";
        String showMsgUrl = statsEndpoint + "t=11&ct=showmsg&msgnum=%s";
        String checkMsgUrl = statsEndpoint + "t=11&ct=checkmsg&msgtype=%s&sendfrom=%s";
        String itvUrl = statsEndpoint + "t=11&ct=141226_itv&clienttm=%s&picurl=%s&excptnnm=%s&httpcd=%s&tm1=%s&tm2=%s&tm3=%s&tm4=%s";
        // The page-lifecycle templates from here to newsErrorUrl fix s1 and r and take clienttm
        // first. newsListDoneUrl then needs ri before td.
        String tabListUrl = statsEndpoint + "t=11&s1=0&r=00001&ct=150413_gettablist&clienttm=%s";
        String tabListDoneUrl = statsEndpoint + "t=11&s1=0&r=00001&ct=150413_tablistdone&clienttm=%s&td=%s";
        String newsListDoneUrl = statsEndpoint + "t=11&s1=0&r=00001&ct=150413_newslistdone&clienttm=%s&ri=%s&td=%s";
        String exitUrl = statsEndpoint + "t=11&s1=0&r=00001&ct=150413_exit&clienttm=%s&rpage=news";
        String newsErrorUrl = statsEndpoint + "t=11&s1=0&r=00001&ct=150413_getnewserror&clienttm=%s&excptnnm=%s&httpcd=%s";
        String speedUrl = statsEndpoint + "t=11&ct=150518_speed&ra=%s&speed=%s";
        String ugcMirrorUrl = statsEndpoint + "t=11&ct=150619_ugcmirror&content=%s&td=%s&ugcfrom=%s&e=%s";
        String payUrl = statsEndpoint + "t=11&ct=150619_pay&qtcurl=%s&block=%s&s1=%s&length=%s&retailer=%s&rfr=%s&c1=%s";
        String codeUrl = statsEndpoint + "t=11&ct=150619_code&qtcurl=%s&block=%s&s1=%s&length=%s";
        // Takes twelve arguments, starting with ri and ending with player.
        String requestUrl = statsEndpoint + "t=11&ct=150619_request&ri=%s&r=%s&e=%s&td=%s&tm1=%s&tm2=%s&tm3=%s&st=%s&ec=%s&pfec=%s&localtime=%s&player=%s";
        String pageInitUrl = statsEndpoint + "t=11&ct=150710_pageinit&rpage=%s&e=%s&td=%s&localtime=%s";
        // Takes eight arguments. It shares rpage, e and td with pageInitUrl but places st before
        // localtime, then adds ec, pfec and isplayerstart.
        String pageQuitUrl = statsEndpoint + "t=11&ct=150710_pagequit&rpage=%s&e=%s&td=%s&st=%s&localtime=%s&ec=%s&pfec=%s&isplayerstart=%s";
        String playerLoadUrl = statsEndpoint + "t=11&ct=150710_playerload&rpage=%s&e=%s&td=%s&tm1=%s&tm2=%s&ra=%s&isad=%s&localtime=%s&player=%s&sdkv=%s";
        String pageShowUrl = statsEndpoint + "t=11&ct=150710_pageshow&rpage=%s&e=%s&td=%s&localtime=%s";
        String feedbackUrl = statsEndpoint + "t=11&ct=150721_feedback&st=%s&ec=%s&pfec=%s";
        // Built on playerEndpoint, so c1, ra and r come before its own eighteen placeholders,
        // twenty-one in all.
        String prepMovieUrl = playerEndpoint + "&t=11&ct=150804_prepmovie&s1=%s&qy_prv=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
    }
}
