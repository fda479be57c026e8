package app.message;

import java.util.List;

import app.drawable.DrawableRes;

import ta.l_2;

/**
 * The known emoticons.
 */

public final class Emoticons
{
    /**
     * Return the set of known emoticons.
     *
     * @return the emoticon set.
     */

    public static final List<MarkupPayload> getEmoticons()
    {
        // Returns the one list built at class load. Every call hands back the same instance.
        return emoticons;
    }

    private static final List<MarkupPayload> emoticons = l_2.h(new MarkupPayload[]{new MarkupPayload(DrawableRes.smile, DrawableRes.smileAlt, "esmile", ":-)", "\ud83d\ude0a", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.wink, DrawableRes.winkAlt, "ewink", ";-)", "\ud83d\ude09", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.surprise, DrawableRes.surpriseAlt, "esurprise", ":-O", "\ud83d\ude2e", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.sad, DrawableRes.sadAlt, "esad", ":-(", "\ud83d\ude41", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.angry, DrawableRes.angryAlt, "eangry", "X-(", "\ud83d\ude21", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.tongue, DrawableRes.tongueAlt, "etongue", ":-P", "\ud83d\ude1b", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.laugh, DrawableRes.laughAlt, "elaugh", ":-D", "\ud83d\ude04", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.worried, DrawableRes.worriedAlt, "eworried", ":-S", "\ud83e\udd14", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.dontCare, DrawableRes.dontCareAlt, "edontcare", ":-/", "\ud83d\ude15", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.clock, DrawableRes.clockAlt, "eclock", "((clock))", "\u23f0", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.up, DrawableRes.upAlt, "eup", "((Y))", "\ud83d\udc4d", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.down, DrawableRes.downAlt, "edown", "((N))", "\ud83d\udc4e", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.todo, DrawableRes.todoAlt, "etodo", "((todo))", null, false),
                                                                    new MarkupPayload(DrawableRes.done, DrawableRes.doneAlt, "edone", "((done))", null, false),
                                                                    new MarkupPayload(DrawableRes.idea, DrawableRes.ideaAlt, "eidea", "((idea))", "\ud83d\udca1", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.umbrella, DrawableRes.umbrellaAlt, "eumbrella", "((umbrella))", "\u2614\ufe0f", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.flower, DrawableRes.flowerAlt, "eflower", "((flower))", "\ud83c\udf3b", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.bug, DrawableRes.bugAlt, "ebug", "((bug))", "\ud83d\udd77", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.plant, DrawableRes.plantAlt, "eplant", "((plant))", "\ud83c\udf31", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.heart, DrawableRes.heartAlt, "eheart", "((heart))", "\ud83d\udc99", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.cat, DrawableRes.catAlt, "ecat", "((cat))", "\ud83d\udc31", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.cocktail, DrawableRes.cocktailAlt, "ecoctail", "((drink))", "\ud83c\udf78", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.gift, DrawableRes.giftAlt, "egift", "((gift))", "\ud83c\udf81", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.santa, DrawableRes.santaAlt, "esanta", "((santa))", "\ud83c\udf85", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.snowman, DrawableRes.snowmanAlt, "esnowman", "((snowman))", "\u26c4\ufe0f", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.beer, DrawableRes.beerAlt, "ebeer", "((beer))", "\ud83c\udf7a", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.boobs, DrawableRes.boobsAlt, "eboobs", "((boobs))", "\ud83d\udc40", false),
                                                                    new MarkupPayload(DrawableRes.party, DrawableRes.partyAlt, "eparty", "((party))", "\ud83c\udf89", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.phone, DrawableRes.phoneAlt, "ephone", "((phone))", "\ud83d\udcde", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.poop, DrawableRes.poopAlt, "epoop", "((poop))", "\ud83d\udca9", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.android, DrawableRes.androidAlt, "eandroid", "((android))", "\ud83e\udd16", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.coffee, DrawableRes.coffeeAlt, "ecoffee", "((coffee))", "\u2615\ufe0f", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.work, DrawableRes.workAlt, "ework", "((work))", "\ud83d\udd28", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.candy, DrawableRes.candyAlt, "ecandy", "((candy))", "\ud83c\udf6c", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.pivot, DrawableRes.pivotAlt, "epivot", "((pivot))", "\ud83d\udcc8", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.bow, DrawableRes.bowAlt, "ebow", "((bow))", "\ud83d\ude4f", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.food, DrawableRes.foodAlt, "efood", "((food))", "\ud83c\udf55", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.tool, DrawableRes.toolAlt, "etool", "((tool))", "\ud83d\udd27", false, 32, null),
                                                                    new MarkupPayload(DrawableRes.sun, DrawableRes.sunAlt, "esun", "((sun))", "\u2600\ufe0f", false, 32, null)});
}
