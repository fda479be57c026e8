package app.di2;

import app.api.ApiClient;

import app.chat.json.ClipJsonAdapters;

import app.chat.json.UsernameEventAdapters;

import app.emoji.EmojiJsonFactory;

import app.selector.JsonAdapters;

import veltedor.data.event.EventTypes;

public abstract class AppModule {
  /**
   * Returns a new ApiClient on every call. No instance is shared.
   */
  public static ApiClient provideTaskRunner() {
    return new ApiClient();
  }

  /**
   * Each call builds a new l7.q_2 with the same eight factories, always registered in this order.
   */
  public static l7.q_2 provideAppGraph() {
    l7.q_2 builder = new l7.q_2.a_2()
       .a(JsonAdapters.factory())
       .a(EmojiJsonFactory.getFactory())
       .a(EventTypes.getAdapterFactory())
       .a(EventTypes.getPolymorphicFactory())
       .a(UsernameEventAdapters.getUsernameFactory())
       .a(UsernameEventAdapters.getUsernameSubtypeFactory())
       .a(ClipJsonAdapters.getClipFactory())
       .a(ClipJsonAdapters.getClipSubtypeFactory())
       .b();
    return builder;
  }
}
