package app.di2;

import com.squareup.moshi.Moshi;

import com.google.gson.Gson;

import app.chat.json.ClipJsonAdapters;

import app.chat.json.UsernameEventAdapters;

import app.emoji.EmojiJsonFactory;

import app.selector.JsonAdapters;

import veltedor.data.event.EventTypes;

public abstract class AppModule {
  /**
   * Returns a new Gson on every call. No instance is shared.
   */
  public static Gson provideTaskRunner() {
    return new Gson();
  }

  /**
   * Each call builds a new Moshi with the same eight factories, always registered in this order.
   */
  public static Moshi provideAppGraph() {
    Moshi builder = new Moshi.Builder()
       .add(JsonAdapters.factory())
       .add(EmojiJsonFactory.getFactory())
       .add(EventTypes.getAdapterFactory())
       .add(EventTypes.getPolymorphicFactory())
       .add(UsernameEventAdapters.getUsernameFactory())
       .add(UsernameEventAdapters.getUsernameSubtypeFactory())
       .add(ClipJsonAdapters.getClipFactory())
       .add(ClipJsonAdapters.getClipSubtypeFactory())
       .build();
    return builder;
  }
}
