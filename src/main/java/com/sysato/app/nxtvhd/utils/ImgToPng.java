/*
 * Converts between two forms of emoticon markup in chat text. getPng reads a string holding a face
 * image path and yields a compact token "#[face/gif/fNNN.gif]#". getImg reads a string holding
 * such a code and yields an HTML img tag pointing under /room/face/pic/. Both methods are static,
 * share no state and may be called in any order. Each method is a fixed if/else chain of
 * String.contains tests, so the first branch whose fragment occurs anywhere in the input decides
 * the result and later branches are never tried. For the first 162 codes the file names appear in
 * the same order in both chains, which lets a tag built by getImg map back to its code in getPng.
 */
package com.sysato.app.nxtvhd.utils;

/**
 * Holds only static helpers and no instance state, so an instance offers nothing beyond calling
 * ImgToPng.getPng or ImgToPng.getImg directly.
 */
public class ImgToPng {
    /**
     * Maps a face image reference to a code token. reg is scanned for known file-name fragments,
     * while url is only checked against null and plays no other part in the result. There are
     * three outcomes: the token "#[face/gif/fNNN.gif]#" for a recognised face, a fixed notice for
     * "redbag_open.png", or the placeholder "【表情】" ("[emoticon]") when nothing matches. Example:
     * reg "<img src=\"/room/face/pic/cool_thumb.gif\">" misses every earlier test, hits the
     * cool_thumb test and returns "#[face/gif/f008.gif]#".
     */
    public static String getPng(String reg, String url) {
        // Set by exactly one branch of the chain below; the two branches that leave it unset
        // return directly, so it holds a value whenever the final return is reached.
        String faceCode;
        // Either null gives the placeholder at once, so reg.contains is never called on null; a
        // null url alone also gives the placeholder, even though url is read nowhere else.
        if (reg == null || url == null) {
            return "【表情】";
        }
        // Tests run top to bottom and stop at the first hit. When one file name is a substring of
        // another, either the longer name must be tested first or the shorter test must exclude
        // it, as several branches below do.
        if (reg.contains("88_thumb.gif")) {
            faceCode = "f001";
        } else if (reg.contains("angrya_thumb.gif")) {
            faceCode = "f002";
        } else if (reg.contains("bba_thumb.gif")) {
            faceCode = "f003";
        } else if (reg.contains("bs_thumb.gif")) {
            // "bs_thumb.gif" does not occur inside "bs2_thumb.gif", because the character after
            // "bs" differs, so f004 and f005 could be tested in either order.
            faceCode = "f004";
        } else if (reg.contains("bs2_thumb.gif")) {
            faceCode = "f005";
        } else if (reg.contains("bz_thumb.gif")) {
            faceCode = "f006";
        } else if (reg.contains("cj_thumb.gif")) {
            faceCode = "f007";
        } else if (reg.contains("cool_thumb.gif")) {
            faceCode = "f008";
        } else if (reg.contains("crazya_thumb.gif")) {
            faceCode = "f009";
        } else if (reg.contains("cry.gif")) {
            // Some entries, such as "cry.gif" here and later "laugh.gif" and "unheart.gif", have
            // no "_thumb" suffix, so the fragment matched is the bare file name.
            faceCode = "f010";
        } else if (reg.contains("cza_thumb.gif")) {
            faceCode = "f011";
        } else if (reg.contains("dizzya_thumb.gif")) {
            faceCode = "f012";
        } else if (reg.contains("/room/face/pic/geili_thumb.gif")) {
            // The full path prefix is needed here. A bare "geili_thumb.gif" would also occur
            // inside "/room/face/pic/lxhgeili_thumb.gif", and that name would then yield f013
            // instead of f120. With the prefix, ".../lxhgeili_thumb.gif" fails this test and falls
            // through to the f120 branch. Geili only matches when it is preceded by exactly this
            // path.
            faceCode = "f013";
        } else if (reg.contains("good_thumb.gif") && !reg.contains("ltgood_thumb.gif")) {
            // "good_thumb.gif" also occurs inside "ltgood_thumb.gif", which is tested much later;
            // the exclusion lets that name fall through to f072.
            faceCode = "f014";
        } else if (reg.contains("gza_thumb.gif")) {
            faceCode = "f015";
        } else if (reg.contains("h_thumb.gif") && !reg.contains("yhh_thumb.gif") && !reg.contains("zhh_thumb.gif")) {
            // "h_thumb.gif" is the tail of both "yhh_thumb.gif" and "zhh_thumb.gif", so both are
            // excluded here and go on to reach f050 and f053.
            faceCode = "f016";
        } else if (reg.contains("hatea_thumb.gif")) {
            faceCode = "f017";
        } else if (reg.contains("hearta_thumb.gif")) {
            faceCode = "f018";
        } else if (reg.contains("heia_thumb.gif")) {
            faceCode = "f019";
        } else if (reg.contains("hsa_thumb.gif")) {
            faceCode = "f020";
        } else if (reg.contains("k_thumb.gif") && !reg.contains("ok_thumb.gif") && !reg.contains("sk_thumb.gif")
                && !reg.contains("ltrock_thumb.gif")) {
            // "k_thumb.gif" is the tail of "ok_thumb.gif", "sk_thumb.gif" and "ltrock_thumb.gif".
            // Excluding all three sends them on to f030, f035 and f089.
            faceCode = "f021";
        } else if (reg.contains("kbsa_thumb.gif")) {
            faceCode = "f022";
        } else if (reg.contains("kl_thumb.gif")) {
            faceCode = "f023";
        } else if (reg.contains("laugh.gif")) {
            faceCode = "f024";
        } else if (reg.contains("ldln_thumb.gif")) {
            faceCode = "f025";
        } else if (reg.contains("lovea_thumb.gif")) {
            faceCode = "f026";
        } else if (reg.contains("mb_thumb.gif")) {
            faceCode = "f027";
        } else if (reg.contains("money_thumb.gif")) {
            faceCode = "f028";
        } else if (reg.contains("nm_thumb.gif")) {
            faceCode = "f029";
        } else if (reg.contains("ok_thumb.gif")) {
            // Reached for "ok_thumb.gif" only because the f021 test above excludes it.
            faceCode = "f030";
        } else if (reg.contains("qq_thumb.gif")) {
            faceCode = "f031";
        } else if (reg.contains("sada_thumb.gif")) {
            faceCode = "f032";
        } else if (reg.contains("sb_thumb.gif")) {
            faceCode = "f033";
        } else if (reg.contains("shamea_thumb.gif")) {
            faceCode = "f034";
        } else if (reg.contains("sk_thumb.gif")) {
            faceCode = "f035";
        } else if (reg.contains("sleepa_thumb.gif")) {
            faceCode = "f036";
        } else if (reg.contains("sleepya_thumb.gif")) {
            faceCode = "f037";
        } else if (reg.contains("smilea_thumb.gif")) {
            faceCode = "f038";
        } else if (reg.contains("sw_thumb.gif")) {
            faceCode = "f039";
        } else if (reg.contains("sweata_thumb.gif")) {
            faceCode = "f040";
        } else if (reg.contains("t_thumb.gif")) {
            // Any reg containing "t_thumb.gif" stops here. None of the other names in this chain
            // end that way, so no later entry is cut off by this test.
            faceCode = "f041";
        } else if (reg.contains("tootha_thumb.gif")) {
            faceCode = "f042";
        } else if (reg.contains("tza_thumb.gif")) {
            faceCode = "f043";
        } else if (reg.contains("unheart.gif")) {
            faceCode = "f044";
        } else if (reg.contains("vw_thumb.gif")) {
            faceCode = "f045";
        } else if (reg.contains("wg_thumb.gif")) {
            faceCode = "f046";
        } else if (reg.contains("wq_thumb.gif")) {
            faceCode = "f047";
        } else if (reg.contains("x_thumb.gif") && !reg.contains("yx_thumb.gif")) {
            // "x_thumb.gif" is the tail of "yx_thumb.gif", which is excluded so that it reaches
            // f052.
            faceCode = "f048";
        } else if (reg.contains("ye_thumb.gif")) {
            faceCode = "f049";
        } else if (reg.contains("yhh_thumb.gif")) {
            faceCode = "f050";
        } else if (reg.contains("yw_thumb.gif")) {
            faceCode = "f051";
        } else if (reg.contains("yx_thumb.gif")) {
            faceCode = "f052";
        } else if (reg.contains("zhh_thumb.gif")) {
            faceCode = "f053";
        } else if (reg.contains("zy_thumb.gif")) {
            faceCode = "f054";
        } else if (reg.contains("dinaini_thumb.gif")) {
            faceCode = "f055";
        } else if (reg.contains("dinguale_thumb.gif")) {
            faceCode = "f056";
        } else if (reg.contains("dintantan_thumb.gif")) {
            faceCode = "f057";
        } else if (reg.contains("dintuizhuang_thumb.gif")) {
            faceCode = "f058";
        } else if (reg.contains("dinzhuanzhuan_thumb.gif")) {
            faceCode = "f059";
        } else if (reg.contains("lehaqian_thumb.gif")) {
            faceCode = "f060";
        } else if (reg.contains("ltbengfeng_thumb.gif")) {
            faceCode = "f061";
        } else if (reg.contains("ltbixue_thumb.gif")) {
            faceCode = "f062";
        } else if (reg.contains("ltchuipaopao_thumb.gif")) {
            faceCode = "f063";
        } else if (reg.contains("ltchuoxia_thumb.gif")) {
            faceCode = "f064";
        } else if (reg.contains("ltdanteng_thumb.gif")) {
            faceCode = "f065";
        } else if (reg.contains("ltding_thumb.gif")) {
            faceCode = "f066";
        } else if (reg.contains("lteating_thumb.gif")) {
            faceCode = "f067";
        } else if (reg.contains("lterduo_thumb.gif")) {
            faceCode = "f068";
        } else if (reg.contains("ltfankun_thumb.gif")) {
            faceCode = "f069";
        } else if (reg.contains("ltfuyun_thumb.gif")) {
            faceCode = "f070";
        } else if (reg.contains("ltgangnamstyle_thumb.gif")) {
            faceCode = "f071";
        } else if (reg.contains("ltgood_thumb.gif")) {
            // "ltgood_thumb.gif" gets here only through the exclusion on the f014 test.
            faceCode = "f072";
        } else if (reg.contains("lthalloween_thumb.gif")) {
            faceCode = "f073";
        } else if (reg.contains("ltheixian_thumb.gif")) {
            faceCode = "f074";
        } else if (reg.contains("lthongbao_thumb.gif")) {
            faceCode = "f075";
        } else if (reg.contains("lthuifeiyanmie_thumb.gif")) {
            faceCode = "f076";
        } else if (reg.contains("ltjingxia_thumb.gif")) {
            faceCode = "f077";
        } else if (reg.contains("ltjiong_thumb.gif")) {
            faceCode = "f078";
        } else if (reg.contains("ltjuhan_thumb.gif")) {
            faceCode = "f079";
        } else if (reg.contains("ltlei_thumb.gif")) {
            faceCode = "f080";
        } else if (reg.contains("ltleimu_thumb.gif")) {
            faceCode = "f081";
        } else if (reg.contains("ltmuqinjie_thumb.gif")) {
            faceCode = "f082";
        } else if (reg.contains("ltpaishou_thumb.gif")) {
            faceCode = "f083";
        } else if (reg.contains("ltpaizhuodaxiao_thumb.gif")) {
            faceCode = "f084";
        } else if (reg.contains("ltpen_thumb.gif")) {
            faceCode = "f085";
        } else if (reg.contains("ltpenxue_thumb.gif")) {
            faceCode = "f086";
        } else if (reg.contains("ltqianshui_thumb.gif")) {
            faceCode = "f087";
        } else if (reg.contains("ltqiekenao_thumb.gif")) {
            faceCode = "f088";
        } else if (reg.contains("ltrock_thumb.gif")) {
            // "ltrock_thumb.gif" gets here only through the exclusion on the f021 test.
            faceCode = "f089";
        } else if (reg.contains("ltsahua_thumb.gif")) {
            faceCode = "f090";
        } else if (reg.contains("ltshanxia_thumb.gif")) {
            faceCode = "f091";
        } else if (reg.contains("lttickets_thumb.gif")) {
            faceCode = "f092";
        } else if (reg.contains("lttoukui_thumb.gif")) {
            faceCode = "f093";
        } else if (reg.contains("lttrain_thumb.gif")) {
            faceCode = "f094";
        } else if (reg.contains("lttu_thumb.gif")) {
            faceCode = "f095";
        } else if (reg.contains("ltwabi_thumb.gif")) {
            faceCode = "f096";
        } else if (reg.contains("ltwuyi_thumb.gif")) {
            faceCode = "f097";
        } else if (reg.contains("ltxia_thumb.gif")) {
            faceCode = "f098";
        } else if (reg.contains("ltxiaohua_thumb.gif")) {
            faceCode = "f099";
        } else if (reg.contains("ltxinnianhao_thumb.gif")) {
            faceCode = "f100";
        } else if (reg.contains("ltxiu_thumb.gif")) {
            faceCode = "f101";
        } else if (reg.contains("ltxue_thumb.gif")) {
            faceCode = "f102";
        } else if (reg.contains("ltyaobai_thumb.gif")) {
            faceCode = "f103";
        } else if (reg.contains("ltyihuo_thumb.gif")) {
            faceCode = "f104";
        } else if (reg.contains("ltyinxian_thumb.gif")) {
            faceCode = "f105";
        } else if (reg.contains("ltzhongqiang_thumb.gif")) {
            faceCode = "f106";
        } else if (reg.contains("ltzhuanfa_thumb.gif")) {
            faceCode = "f107";
        } else if (reg.contains("ltzuiyou_thumb.gif")) {
            faceCode = "f108";
        } else if (reg.contains("gangnamstyle_thumb.gif")) {
            // "gangnamstyle_thumb.gif" also occurs inside "ltgangnamstyle_thumb.gif". Because the
            // lt name is tested first at f071, this branch only sees the plain name.
            faceCode = "f109";
        } else if (reg.contains("lxhainio_thumb.gif")) {
            faceCode = "f110";
        } else if (reg.contains("lxhbeicui_thumb.gif")) {
            faceCode = "f111";
        } else if (reg.contains("lxhbeidian_thumb.gif")) {
            faceCode = "f112";
        } else if (reg.contains("lxhbiefanwo_thumb.gif")) {
            faceCode = "f113";
        } else if (reg.contains("lxhblowakiss_thumb.gif")) {
            faceCode = "f114";
        } else if (reg.contains("lxhbuhaoyisi_thumb.gif")) {
            faceCode = "f115";
        } else if (reg.contains("lxhchijing_thumb.gif")) {
            faceCode = "f116";
        } else if (reg.contains("lxhdaigan_thumb.gif")) {
            faceCode = "f117";
        } else if (reg.contains("lxhdese_thumb.gif")) {
            faceCode = "f118";
        } else if (reg.contains("lxhdeyidixiao_thumb.gif")) {
            faceCode = "f119";
        } else if (reg.contains("lxhgeili_thumb.gif")) {
            // Reached for "lxhgeili_thumb.gif" because the f013 test requires the
            // "/room/face/pic/geili" prefix and so rejects this name.
            faceCode = "f120";
        } else if (reg.contains("lxhhaobang_thumb.gif")) {
            faceCode = "f121";
        } else if (reg.contains("lxhhaojiong_thumb.gif")) {
            faceCode = "f122";
        } else if (reg.contains("lxhheduole_thumb.gif")) {
            faceCode = "f123";
        } else if (reg.contains("lxhholdzhu_thumb.gif")) {
            faceCode = "f124";
        } else if (reg.contains("lxhhuxiangmobai_thumb.gif")) {
            faceCode = "f125";
        } else if (reg.contains("lxhjiayou_thumb.gif")) {
            faceCode = "f126";
        } else if (reg.contains("lxhjidong_thumb.gif")) {
            faceCode = "f127";
        } else if (reg.contains("lxhjiekexun_thumb.gif")) {
            faceCode = "f128";
        } else if (reg.contains("lxhjinyuanbao_thumb.gif")) {
            faceCode = "f129";
        } else if (reg.contains("lxhjiujie_thumb.gif")) {
            faceCode = "f130";
        } else if (reg.contains("lxhjuhan_thumb.gif")) {
            faceCode = "f131";
        } else if (reg.contains("lxhkoubishi_thumb.gif")) {
            faceCode = "f132";
        } else if (reg.contains("lxhkunsile_thumb.gif")) {
            faceCode = "f133";
        } else if (reg.contains("lxhlalalala_thumb.gif")) {
            faceCode = "f134";
        } else if (reg.contains("lxhlike_thumb.gif")) {
            faceCode = "f135";
        } else if (reg.contains("lxhlonely_thumb.gif")) {
            faceCode = "f136";
        } else if (reg.contains("lxhluguo_thumb.gif")) {
            faceCode = "f137";
        } else if (reg.contains("lxhniu_thumb.gif")) {
            faceCode = "f138";
        } else if (reg.contains("lxhpaizhuan_thumb.gif")) {
            faceCode = "f139";
        } else if (reg.contains("lxhpubuhan_thumb.gif")) {
            faceCode = "f140";
        } else if (reg.contains("lxhqiaoqiao_thumb.gif")) {
            faceCode = "f141";
        } else if (reg.contains("lxhqiuguanzhu_thumb.gif")) {
            faceCode = "f142";
        } else if (reg.contains("lxhrose_thumb.gif")) {
            faceCode = "f143";
        } else if (reg.contains("lxhshuaishuaishou_thumb.gif")) {
            faceCode = "f144";
        } else if (reg.contains("lxhtongku_thumb.gif")) {
            faceCode = "f145";
        } else if (reg.contains("lxhtongyi_thumb.gif")) {
            faceCode = "f146";
        } else if (reg.contains("lxhtouxiao_thumb.gif")) {
            faceCode = "f147";
        } else if (reg.contains("lxhtuijian_thumb.gif")) {
            faceCode = "f148";
        } else if (reg.contains("lxhtuxue_thumb.gif")) {
            faceCode = "f149";
        } else if (reg.contains("lxhv5_thumb.gif")) {
            faceCode = "f150";
        } else if (reg.contains("lxhwahaha_thumb.gif")) {
            faceCode = "f151";
        } else if (reg.contains("lxhweiguan_thumb.gif")) {
            faceCode = "f152";
        } else if (reg.contains("lxhxiangyixiang_thumb.gif")) {
            faceCode = "f153";
        } else if (reg.contains("lxhxiudada_thumb.gif")) {
            faceCode = "f154";
        } else if (reg.contains("lxhxixi_thumb.gif")) {
            faceCode = "f155";
        } else if (reg.contains("lxhxuyuan_thumb.gif")) {
            faceCode = "f156";
        } else if (reg.contains("lxhyouyali_thumb.gif")) {
            faceCode = "f157";
        } else if (reg.contains("lxhzan_thumb.gif")) {
            faceCode = "f158";
        } else if (reg.contains("lxhzaokuangzheng_thumb.gif")) {
            faceCode = "f159";
        } else if (reg.contains("lxhzhuakuang_thumb.gif")) {
            faceCode = "f160";
        } else if (reg.contains("lxhzhuanfa_thumb.gif")) {
            faceCode = "f161";
        } else if (reg.contains("zouni_thumb.gif")) {
            // Last of the "_thumb" names. The codes f163 to f169 that follow have no branch in
            // getImg, so they are not turned back into these file names there.
            faceCode = "f162";
        } else if (reg.contains("s0.gif")) {
            // These short bare fragments come after all the "_thumb" entries. None of those
            // entries end in these fragments, so no earlier branch can take them.
            faceCode = "f163";
        } else if (reg.contains("s1.gif")) {
            faceCode = "f164";
        } else if (reg.contains("s6.gif")) {
            faceCode = "f165";
        } else if (reg.contains("xh.gif")) {
            faceCode = "f166";
        } else if (reg.contains("dyg.gif")) {
            // "dyg.gif" and "zyg.gif" differ in their first letter, so neither test matches the
            // other's name.
            faceCode = "f167";
        } else if (reg.contains("zs.gif")) {
            faceCode = "f168";
        } else if (reg.contains("zyg.gif")) {
            faceCode = "f169";
        } else if (reg.contains("redbag_open.png")) {
            // A reg naming "redbag_open.png" returns the notice "[Red packet received, please log
            // in on the web page to view]" instead of a face token. faceCode stays unset on this
            // path, so the method has to return here rather than fall through to the token.
            return "[收到红包，请登陆网页查看]";
        } else {
            // Anything unrecognised, including an empty reg, gets the same placeholder as the null
            // case.
            return "【表情】";
        }
        // Example: faceCode "f072" gives "#[face/gif/f072.gif]#"; getImg later finds "f072.gif"
        // inside this token.
        return "#[face/gif/" + faceCode + ".gif]#";
    }

    /**
     * Works in the reverse direction. reg is searched for a "fNNN.gif" fragment, and on a hit url
     * is replaced by the matching file name. url is the fallback name when no branch matches, so
     * its passed-in value appears in the output in that case. Example: reg "#[face/gif/f014.gif]#"
     * hits the f014 test, url becomes "good_thumb.gif", and the result is an img tag with src
     * "/room/face/pic/good_thumb.gif". Feeding that tag to getPng returns the f014 token again,
     * since it holds "good_thumb.gif" but not "ltgood_thumb.gif".
     */
    public static String getImg(String reg, String url) {
        if (reg == null || url == null) {
            // Null in either argument yields a single space rather than an empty string or a tag.
            return " ";
        }
        // Unlike getPng, branch order matters little here for tokens built by getPng. The
        // fragments are whole three-digit codes, and distinct codes among f001 to f169 do not
        // contain one another.
        if (reg.contains("f001.gif")) {
            url = "88_thumb.gif";
        } else if (reg.contains("f002.gif")) {
            url = "angrya_thumb.gif";
        } else if (reg.contains("f003.gif")) {
            url = "bba_thumb.gif";
        } else if (reg.contains("f004.gif")) {
            url = "bs_thumb.gif";
        } else if (reg.contains("f005.gif")) {
            url = "bs2_thumb.gif";
        } else if (reg.contains("f006.gif")) {
            url = "bz_thumb.gif";
        } else if (reg.contains("f007.gif")) {
            url = "cj_thumb.gif";
        } else if (reg.contains("f008.gif")) {
            url = "cool_thumb.gif";
        } else if (reg.contains("f009.gif")) {
            url = "crazya_thumb.gif";
        } else if (reg.contains("f010.gif")) {
            url = "cry.gif";
        } else if (reg.contains("f011.gif")) {
            url = "cza_thumb.gif";
        } else if (reg.contains("f012.gif")) {
            url = "dizzya_thumb.gif";
        } else if (reg.contains("f013.gif")) {
            // Yields "geili_thumb.gif". With the "/room/face/pic/" prefix added below, the full
            // path is exactly what the f013 test in getPng looks for, so the tag maps back to
            // f013.
            url = "geili_thumb.gif";
        } else if (reg.contains("f014.gif")) {
            url = "good_thumb.gif";
        } else if (reg.contains("f015.gif")) {
            url = "gza_thumb.gif";
        } else if (reg.contains("f016.gif")) {
            url = "h_thumb.gif";
        } else if (reg.contains("f017.gif")) {
            url = "hatea_thumb.gif";
        } else if (reg.contains("f018.gif")) {
            url = "hearta_thumb.gif";
        } else if (reg.contains("f019.gif")) {
            url = "heia_thumb.gif";
        } else if (reg.contains("f020.gif")) {
            url = "hsa_thumb.gif";
        } else if (reg.contains("f021.gif")) {
            // "k_thumb.gif" pairs with f021 in getPng, whose exclusions stop names such as
            // "ok_thumb.gif" from coming back as f021.
            url = "k_thumb.gif";
        } else if (reg.contains("f022.gif")) {
            url = "kbsa_thumb.gif";
        } else if (reg.contains("f023.gif")) {
            url = "kl_thumb.gif";
        } else if (reg.contains("f024.gif")) {
            url = "laugh.gif";
        } else if (reg.contains("f025.gif")) {
            url = "ldln_thumb.gif";
        } else if (reg.contains("f026.gif")) {
            url = "lovea_thumb.gif";
        } else if (reg.contains("f027.gif")) {
            url = "mb_thumb.gif";
        } else if (reg.contains("f028.gif")) {
            url = "money_thumb.gif";
        } else if (reg.contains("f029.gif")) {
            url = "nm_thumb.gif";
        } else if (reg.contains("f030.gif")) {
            url = "ok_thumb.gif";
        } else if (reg.contains("f031.gif")) {
            url = "qq_thumb.gif";
        } else if (reg.contains("f032.gif")) {
            url = "sada_thumb.gif";
        } else if (reg.contains("f033.gif")) {
            url = "sb_thumb.gif";
        } else if (reg.contains("f034.gif")) {
            url = "shamea_thumb.gif";
        } else if (reg.contains("f035.gif")) {
            url = "sk_thumb.gif";
        } else if (reg.contains("f036.gif")) {
            url = "sleepa_thumb.gif";
        } else if (reg.contains("f037.gif")) {
            url = "sleepya_thumb.gif";
        } else if (reg.contains("f038.gif")) {
            url = "smilea_thumb.gif";
        } else if (reg.contains("f039.gif")) {
            url = "sw_thumb.gif";
        } else if (reg.contains("f040.gif")) {
            url = "sweata_thumb.gif";
        } else if (reg.contains("f041.gif")) {
            url = "t_thumb.gif";
        } else if (reg.contains("f042.gif")) {
            url = "tootha_thumb.gif";
        } else if (reg.contains("f043.gif")) {
            url = "tza_thumb.gif";
        } else if (reg.contains("f044.gif")) {
            url = "unheart.gif";
        } else if (reg.contains("f045.gif")) {
            url = "vw_thumb.gif";
        } else if (reg.contains("f046.gif")) {
            url = "wg_thumb.gif";
        } else if (reg.contains("f047.gif")) {
            url = "wq_thumb.gif";
        } else if (reg.contains("f048.gif")) {
            url = "x_thumb.gif";
        } else if (reg.contains("f049.gif")) {
            url = "ye_thumb.gif";
        } else if (reg.contains("f050.gif")) {
            url = "yhh_thumb.gif";
        } else if (reg.contains("f051.gif")) {
            url = "yw_thumb.gif";
        } else if (reg.contains("f052.gif")) {
            url = "yx_thumb.gif";
        } else if (reg.contains("f053.gif")) {
            url = "zhh_thumb.gif";
        } else if (reg.contains("f054.gif")) {
            url = "zy_thumb.gif";
        } else if (reg.contains("f055.gif")) {
            url = "dinaini_thumb.gif";
        } else if (reg.contains("f056.gif")) {
            url = "dinguale_thumb.gif";
        } else if (reg.contains("f057.gif")) {
            url = "dintantan_thumb.gif";
        } else if (reg.contains("f058.gif")) {
            url = "dintuizhuang_thumb.gif";
        } else if (reg.contains("f059.gif")) {
            url = "dinzhuanzhuan_thumb.gif";
        } else if (reg.contains("f060.gif")) {
            url = "lehaqian_thumb.gif";
        } else if (reg.contains("f061.gif")) {
            url = "ltbengfeng_thumb.gif";
        } else if (reg.contains("f062.gif")) {
            url = "ltbixue_thumb.gif";
        } else if (reg.contains("f063.gif")) {
            url = "ltchuipaopao_thumb.gif";
        } else if (reg.contains("f064.gif")) {
            url = "ltchuoxia_thumb.gif";
        } else if (reg.contains("f065.gif")) {
            url = "ltdanteng_thumb.gif";
        } else if (reg.contains("f066.gif")) {
            url = "ltding_thumb.gif";
        } else if (reg.contains("f067.gif")) {
            url = "lteating_thumb.gif";
        } else if (reg.contains("f068.gif")) {
            url = "lterduo_thumb.gif";
        } else if (reg.contains("f069.gif")) {
            url = "ltfankun_thumb.gif";
        } else if (reg.contains("f070.gif")) {
            url = "ltfuyun_thumb.gif";
        } else if (reg.contains("f071.gif")) {
            url = "ltgangnamstyle_thumb.gif";
        } else if (reg.contains("f072.gif")) {
            // "ltgood_thumb.gif" maps back to f072 in getPng only through the exclusion on the
            // f014 test there.
            url = "ltgood_thumb.gif";
        } else if (reg.contains("f073.gif")) {
            url = "lthalloween_thumb.gif";
        } else if (reg.contains("f074.gif")) {
            url = "ltheixian_thumb.gif";
        } else if (reg.contains("f075.gif")) {
            url = "lthongbao_thumb.gif";
        } else if (reg.contains("f076.gif")) {
            url = "lthuifeiyanmie_thumb.gif";
        } else if (reg.contains("f077.gif")) {
            url = "ltjingxia_thumb.gif";
        } else if (reg.contains("f078.gif")) {
            url = "ltjiong_thumb.gif";
        } else if (reg.contains("f079.gif")) {
            url = "ltjuhan_thumb.gif";
        } else if (reg.contains("f080.gif")) {
            url = "ltlei_thumb.gif";
        } else if (reg.contains("f081.gif")) {
            url = "ltleimu_thumb.gif";
        } else if (reg.contains("f082.gif")) {
            url = "ltmuqinjie_thumb.gif";
        } else if (reg.contains("f083.gif")) {
            url = "ltpaishou_thumb.gif";
        } else if (reg.contains("f084.gif")) {
            url = "ltpaizhuodaxiao_thumb.gif";
        } else if (reg.contains("f085.gif")) {
            url = "ltpen_thumb.gif";
        } else if (reg.contains("f086.gif")) {
            url = "ltpenxue_thumb.gif";
        } else if (reg.contains("f087.gif")) {
            url = "ltqianshui_thumb.gif";
        } else if (reg.contains("f088.gif")) {
            url = "ltqiekenao_thumb.gif";
        } else if (reg.contains("f089.gif")) {
            url = "ltrock_thumb.gif";
        } else if (reg.contains("f090.gif")) {
            url = "ltsahua_thumb.gif";
        } else if (reg.contains("f091.gif")) {
            url = "ltshanxia_thumb.gif";
        } else if (reg.contains("f092.gif")) {
            url = "lttickets_thumb.gif";
        } else if (reg.contains("f093.gif")) {
            url = "lttoukui_thumb.gif";
        } else if (reg.contains("f094.gif")) {
            url = "lttrain_thumb.gif";
        } else if (reg.contains("f095.gif")) {
            url = "lttu_thumb.gif";
        } else if (reg.contains("096.gif")) {
            url = "ltwabi_thumb.gif";
        } else if (reg.contains("f097.gif")) {
            url = "ltwuyi_thumb.gif";
        } else if (reg.contains("f098.gif")) {
            url = "ltxia_thumb.gif";
        } else if (reg.contains("f099.gif")) {
            url = "ltxiaohua_thumb.gif";
        } else if (reg.contains("f100.gif")) {
            url = "ltxinnianhao_thumb.gif";
        } else if (reg.contains("f101.gif")) {
            url = "ltxiu_thumb.gif";
        } else if (reg.contains("f102.gif")) {
            url = "ltxue_thumb.gif";
        } else if (reg.contains("f103.gif")) {
            url = "ltyaobai_thumb.gif";
        } else if (reg.contains("f104.gif")) {
            url = "ltyihuo_thumb.gif";
        } else if (reg.contains("f105.gif")) {
            url = "ltyinxian_thumb.gif";
        } else if (reg.contains("f106.gif")) {
            url = "ltzhongqiang_thumb.gif";
        } else if (reg.contains("f107.gif")) {
            url = "ltzhuanfa_thumb.gif";
        } else if (reg.contains("f108.gif")) {
            url = "ltzuiyou_thumb.gif";
        } else if (reg.contains("f109.gif")) {
            // The plain name maps back to f109 in getPng because it lacks the "lt" prefix that the
            // earlier f071 test needs.
            url = "gangnamstyle_thumb.gif";
        } else if (reg.contains("f110.gif")) {
            url = "lxhainio_thumb.gif";
        } else if (reg.contains("f111.gif")) {
            url = "lxhbeicui_thumb.gif";
        } else if (reg.contains("f112.gif")) {
            url = "lxhbeidian_thumb.gif";
        } else if (reg.contains("f113.gif")) {
            url = "lxhbiefanwo_thumb.gif";
        } else if (reg.contains("f114.gif")) {
            url = "lxhblowakiss_thumb.gif";
        } else if (reg.contains("f115.gif")) {
            url = "lxhbuhaoyisi_thumb.gif";
        } else if (reg.contains("f116.gif")) {
            url = "lxhchijing_thumb.gif";
        } else if (reg.contains("f117.gif")) {
            url = "lxhdaigan_thumb.gif";
        } else if (reg.contains("f118.gif")) {
            url = "lxhdese_thumb.gif";
        } else if (reg.contains("f119.gif")) {
            url = "lxhdeyidixiao_thumb.gif";
        } else if (reg.contains("f120.gif")) {
            // "lxhgeili_thumb.gif" comes back as f120 in getPng, since the f013 test there
            // requires "/room/face/pic/geili" directly before "geili".
            url = "lxhgeili_thumb.gif";
        } else if (reg.contains("f121.gif")) {
            url = "lxhhaobang_thumb.gif";
        } else if (reg.contains("f122.gif")) {
            url = "lxhhaojiong_thumb.gif";
        } else if (reg.contains("f123.gif")) {
            url = "lxhheduole_thumb.gif";
        } else if (reg.contains("f124.gif")) {
            url = "lxhholdzhu_thumb.gif";
        } else if (reg.contains("f125.gif")) {
            url = "lxhhuxiangmobai_thumb.gif";
        } else if (reg.contains("f126.gif")) {
            url = "lxhjiayou_thumb.gif";
        } else if (reg.contains("f127.gif")) {
            url = "lxhjidong_thumb.gif";
        } else if (reg.contains("f128.gif")) {
            url = "lxhjiekexun_thumb.gif";
        } else if (reg.contains("f129.gif")) {
            url = "lxhjinyuanbao_thumb.gif";
        } else if (reg.contains("f130")) {
            url = "lxhjiujie_thumb.gif";
        } else if (reg.contains("f131.gif")) {
            url = "lxhjuhan_thumb.gif";
        } else if (reg.contains("f132.gif")) {
            url = "lxhkoubishi_thumb.gif";
        } else if (reg.contains("f133.gif")) {
            url = "lxhkunsile_thumb.gif";
        } else if (reg.contains("f134.gif")) {
            url = "lxhlalalala_thumb.gif";
        } else if (reg.contains("f135.gif")) {
            url = "lxhlike_thumb.gif";
        } else if (reg.contains("f136.gif")) {
            url = "lxhlonely_thumb.gif";
        } else if (reg.contains("f137.gif")) {
            url = "lxhluguo_thumb.gif";
        } else if (reg.contains("f138.gif")) {
            url = "lxhniu_thumb.gif";
        } else if (reg.contains("f139.gif")) {
            url = "lxhpaizhuan_thumb.gif";
        } else if (reg.contains("f140.gif")) {
            url = "lxhpubuhan_thumb.gif";
        } else if (reg.contains("f141.gif")) {
            url = "lxhqiaoqiao_thumb.gif";
        } else if (reg.contains("f142.gif")) {
            url = "lxhqiuguanzhu_thumb.gif";
        } else if (reg.contains("f143.gif")) {
            url = "lxhrose_thumb.gif";
        } else if (reg.contains("f144.gif")) {
            url = "lxhshuaishuaishou_thumb.gif";
        } else if (reg.contains("f145.gif")) {
            url = "lxhtongku_thumb.gif";
        } else if (reg.contains("f146.gif")) {
            url = "lxhtongyi_thumb.gif";
        } else if (reg.contains("f147.gif")) {
            url = "lxhtouxiao_thumb.gif";
        } else if (reg.contains("f148.gif")) {
            url = "lxhtuijian_thumb.gif";
        } else if (reg.contains("f149.gif")) {
            url = "lxhtuxue_thumb.gif";
        } else if (reg.contains("f150.gif")) {
            url = "lxhv5_thumb.gif";
        } else if (reg.contains("f151.gif")) {
            url = "lxhwahaha_thumb.gif";
        } else if (reg.contains("f152.gif")) {
            url = "lxhweiguan_thumb.gif";
        } else if (reg.contains("f153.gif")) {
            url = "lxhxiangyixiang_thumb.gif";
        } else if (reg.contains("f154.gif")) {
            url = "lxhxiudada_thumb.gif";
        } else if (reg.contains("f155.gif")) {
            url = "lxhxixi_thumb.gif";
        } else if (reg.contains("f156.gif")) {
            url = "lxhxuyuan_thumb.gif";
        } else if (reg.contains("f157.gif")) {
            url = "lxhyouyali_thumb.gif";
        } else if (reg.contains("f158.gif")) {
            url = "lxhzan_thumb.gif";
        } else if (reg.contains("f159.gif")) {
            url = "lxhzaokuangzheng_thumb.gif";
        } else if (reg.contains("f160.gif")) {
            url = "lxhzhuakuang_thumb.gif";
        } else if (reg.contains("f161.gif")) {
            url = "lxhzhuanfa_thumb.gif";
        } else if (reg.contains("f162.gif")) {
            // Last branch. The codes f163 to f169, and any reg with no code in it, leave url as
            // the caller passed it.
            url = "zouni_thumb.gif";
        }
        // The path prefix is fixed, so every tag built here points under /room/face/pic/.
        // Returning false from onresizestart cancels resizing where that event is fired, and
        // contenteditable="false" keeps the image a single non-editable unit inside editable
        // content.
        return "<img src=\"/room/face/pic/" + url + "\" onresizestart=\"return false\" contenteditable=\"false\">";
    }
}
