/*
 * Acts as a Glide resource decoder from File to File: it accepts every file model and returns a
 * new FileDataFetcher wrapping that file as the decoded resource. The width, height and options
 * passed in are not used.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(@NonNull File model,
      int width, int height, @NonNull LoadOptions options) {
    return new FileDataFetcher(model);
  }

  @Override
  public boolean handles(@NonNull File model, @NonNull LoadOptions options) {
    // Returns true unconditionally, so this decoder claims every File it is offered.
    return true;
  }
}
