/*
 * Holds one theme's data for lists and previews: its id, texts, URLs, local path, thumbnail bitmap
 * and flags. Most members are plain setters and getters. A few methods do more work.
 * setThumbnailUrl can join URL parts. addImage drops null and empty entries. The images list is
 * created in the constructor, and the getters return the live lists.
 */
package com.vivo.launcher.theme.classictheme;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public final class ThemeInfo
{
  private String version;
  private String downloadUrl;
  private String designer;
  private String count;
  private String author;
  private String name;
  private boolean installed = false;
  /**
   * No setter replaces this list after the constructor sets it, so getImages never returns null.
   */
  private ArrayList images = null;
  private String releaseDate;
  private String localPath = null;
  private boolean selected = false;
  private String thumbnailUrl;
  private Bitmap bitmapThumbnail;
  private String description;
  /**
   * The delete listeners put this id into a uid selection, so it should match the uid stored in
   * the theme table.
   */
  private String themeId;
  private String model;
  private Uri uri = null;
  private boolean using = false;
  private String size;
  /**
   * This stays null until setPreviewImages is called; the list given is stored, not copied.
   */
  private ArrayList previewImages = null;

  public ThemeInfo()
  {
    this.images = new ArrayList();
  }

  public final String getThemeId(){
	  return themeId;
  }
  public final void setThumbnail(Bitmap bitmap){
	  bitmapThumbnail = bitmap;
  }
  public final void setThemeId(String id){
	  this.themeId = id;
  }
  public final void setPreviewImages(ArrayList arrayList){
	  previewImages = arrayList;
  }
  public final void setSelected(boolean select){
	  selected = select;
  }
  
  public final void setLocalPath(String path){
	  this.localPath = path;
  }
  
  public final void setUsing(boolean use){
	  using = use;
  }
  
  public final boolean isSelected(){
	  return selected;
  }
  
  public final void setName(String name){
	  this.name = name;
  }
  public final boolean isUsing(){
	  return using;
  }
  
  public final String getLocalPath(){
	  return this.localPath;
  }
  
  /**
   * A value starting with "ht" replaces the current URL; any other value is appended to it. For
   * example, with "base/" stored, "t.png" gives "base/t.png", and a later "ht…" value replaces it.
   * Null is ignored.
   */
  public final void setThumbnailUrl(String url){
	  if(url != null){
	        if (url.startsWith("ht"))
	            thumbnailUrl = url;
	          else
	            thumbnailUrl = thumbnailUrl == null ? url : (thumbnailUrl + url);
	  }
  }
  
  public final String getName(){
	  return name;
  }
  
  public final void setModel(String model){
	  this.model = model;
  }
  
  public final String getThumbnailUrl(){
	  return thumbnailUrl;
  }
  
  public final void setAuthor(String author){
	  this.author = author;
  }
  
  public final String getModel(){
	  return this.model;
  }
  
  public final void setVersion(String version){
	  this.version = version;
  }
  
  public final String getAuthor(){
	  return author;
  }
  
  public final void setSize(String size){
	  this.size = size;
  }
  
  public final String getVersion(){
	  return version;
  }
  
  public final void setDescription(String description){
	  this.description = description;
  }
  
  public final String getSize(){
	  return size;
  }
  
  public final void setDownloadUrl(String downloadUrl){
	  this.downloadUrl = downloadUrl;
  }
  
  public final String getDescription(){
	  return description;
  }
  
  /**
   * Null or empty names are skipped, so the list holds only non-empty strings; duplicates are
   * kept.
   */
  public final void addImage(String image){
	  if((image != null) && !"".equals(image)){
		  this.images.add(image);
	  }
  }
  
  public final String getDownloadUrl(){
	  return downloadUrl;
  }
  
  public final void setDesigner(String name){
	  this.designer = name;
  }
  
  /**
   * Returns the internal list, so a caller's changes also change this object.
   */
  public final ArrayList getImages(){
	  return images;
  }
  
  public final void setCount(String count){
	  this.count = count;
  }

  public final Bitmap getThumbnail(){
	  return bitmapThumbnail;
  }
  
  public final void setReleaseDate(String releaseDate){
	  this.releaseDate = releaseDate;
  }
  
  /**
   * This may be null, as no default list is created.
   */
  public final ArrayList getPreviewImages(){
	  return previewImages;
  }
  
  public final String getDesigner(){
	  return designer;
  }
  
  public final String getCount(){
	  return count;
  }

  public final String getReleaseDate(){
	  return releaseDate;
  }
  
  /**
   * The trailing newline lets several themes be logged one per line.
   */
  public final String toString(){
	  return "id = " + themeId + ", name = " + name + ", thumbnail = " + thumbnailUrl + "\n";
  }

  
}
