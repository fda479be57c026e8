/*
 * Holds a fixed, ordered table of MarkupPayload entries. The table is built once when the class
 * initializes and is handed out by a single static getter. Each entry pairs a plain and an _alt
 * drawable resource with four more values: an identifier starting with "e", a typed shortcut, an
 * escaped Unicode string or null, and a boolean flag. Every call returns the same list instance,
 * so callers see the entries in the order the array lists them.
 */
package app.message;

import io.veltedor.android.R;

import java.util.List;


import kotlin.collections.CollectionsKt;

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
        // Returns the static field itself rather than a copy, so every caller shares one list. The
        // field is declared below, but it is initialized with the class before this method can
        // run.
        return emoticons;
    }

    private static final List<MarkupPayload> emoticons = CollectionsKt.listOf(new MarkupPayload[]{new MarkupPayload(R.drawable.smile, R.drawable.smile_alt, "esmile", ":-)", "\ud83d\ude0a", true),
                                                                    new MarkupPayload(R.drawable.wink, R.drawable.wink_alt, "ewink", ";-)", "\ud83d\ude09", true),
                                                                    new MarkupPayload(R.drawable.surprise, R.drawable.surprise_alt, "esurprise", ":-O", "\ud83d\ude2e", true),
                                                                    new MarkupPayload(R.drawable.sad, R.drawable.sad_alt, "esad", ":-(", "\ud83d\ude41", true),
                                                                    new MarkupPayload(R.drawable.angry, R.drawable.angry_alt, "eangry", "X-(", "\ud83d\ude21", true),
                                                                    new MarkupPayload(R.drawable.tongue, R.drawable.tongue_alt, "etongue", ":-P", "\ud83d\ude1b", true),
                                                                    new MarkupPayload(R.drawable.laugh, R.drawable.laugh_alt, "elaugh", ":-D", "\ud83d\ude04", true),
                                                                    new MarkupPayload(R.drawable.worried, R.drawable.worried_alt, "eworried", ":-S", "\ud83e\udd14", true),
                                                                    new MarkupPayload(R.drawable.dont_care, R.drawable.dont_care_alt, "edontcare", ":-/", "\ud83d\ude15", true),
                                                                    new MarkupPayload(R.drawable.clock, R.drawable.clock_alt, "eclock", "((clock))", "\u23f0", true),
                                                                    new MarkupPayload(R.drawable.up, R.drawable.up_alt, "eup", "((Y))", "\ud83d\udc4d", true),
                                                                    new MarkupPayload(R.drawable.down, R.drawable.down_alt, "edown", "((N))", "\ud83d\udc4e", true),
                                                                    new MarkupPayload(R.drawable.todo, R.drawable.todo_alt, "etodo", "((todo))", null, false),
                                                                    new MarkupPayload(R.drawable.done, R.drawable.done_alt, "edone", "((done))", null, false),
                                                                    new MarkupPayload(R.drawable.idea, R.drawable.idea_alt, "eidea", "((idea))", "\ud83d\udca1", true),
                                                                    new MarkupPayload(R.drawable.umbrella, R.drawable.umbrella_alt, "eumbrella", "((umbrella))", "\u2614\ufe0f", true),
                                                                    new MarkupPayload(R.drawable.flower, R.drawable.flower_alt, "eflower", "((flower))", "\ud83c\udf3b", true),
                                                                    new MarkupPayload(R.drawable.bug, R.drawable.bug_alt, "ebug", "((bug))", "\ud83d\udd77", true),
                                                                    new MarkupPayload(R.drawable.plant, R.drawable.plant_alt, "eplant", "((plant))", "\ud83c\udf31", true),
                                                                    new MarkupPayload(R.drawable.heart, R.drawable.heart_alt, "eheart", "((heart))", "\ud83d\udc99", true),
                                                                    new MarkupPayload(R.drawable.cat, R.drawable.cat_alt, "ecat", "((cat))", "\ud83d\udc31", true),
                                                                    new MarkupPayload(R.drawable.cocktail, R.drawable.cocktail_alt, "ecoctail", "((drink))", "\ud83c\udf78", true),
                                                                    new MarkupPayload(R.drawable.gift, R.drawable.gift_alt, "egift", "((gift))", "\ud83c\udf81", true),
                                                                    new MarkupPayload(R.drawable.santa, R.drawable.santa_alt, "esanta", "((santa))", "\ud83c\udf85", true),
                                                                    new MarkupPayload(R.drawable.snowman, R.drawable.snowman_alt, "esnowman", "((snowman))", "\u26c4\ufe0f", true),
                                                                    new MarkupPayload(R.drawable.beer, R.drawable.beer_alt, "ebeer", "((beer))", "\ud83c\udf7a", true),
                                                                    new MarkupPayload(R.drawable.boobs, R.drawable.boobs_alt, "eboobs", "((boobs))", "\ud83d\udc40", false),
                                                                    new MarkupPayload(R.drawable.party, R.drawable.party_alt, "eparty", "((party))", "\ud83c\udf89", true),
                                                                    new MarkupPayload(R.drawable.phone, R.drawable.phone_alt, "ephone", "((phone))", "\ud83d\udcde", true),
                                                                    new MarkupPayload(R.drawable.poop, R.drawable.poop_alt, "epoop", "((poop))", "\ud83d\udca9", true),
                                                                    new MarkupPayload(R.drawable.android, R.drawable.android_alt, "eandroid", "((android))", "\ud83e\udd16", true),
                                                                    new MarkupPayload(R.drawable.coffee, R.drawable.coffee_alt, "ecoffee", "((coffee))", "\u2615\ufe0f", true),
                                                                    new MarkupPayload(R.drawable.work, R.drawable.work_alt, "ework", "((work))", "\ud83d\udd28", true),
                                                                    new MarkupPayload(R.drawable.candy, R.drawable.candy_alt, "ecandy", "((candy))", "\ud83c\udf6c", true),
                                                                    new MarkupPayload(R.drawable.pivot, R.drawable.pivot_alt, "epivot", "((pivot))", "\ud83d\udcc8", true),
                                                                    new MarkupPayload(R.drawable.bow, R.drawable.bow_alt, "ebow", "((bow))", "\ud83d\ude4f", true),
                                                                    new MarkupPayload(R.drawable.food, R.drawable.food_alt, "efood", "((food))", "\ud83c\udf55", true),
                                                                    new MarkupPayload(R.drawable.tool, R.drawable.tool_alt, "etool", "((tool))", "\ud83d\udd27", true),
                                                                    new MarkupPayload(R.drawable.sun, R.drawable.sun_alt, "esun", "((sun))", "\u2600\ufe0f", true)});
}
