/*
 * Java wrapper around a native clip object referenced by an int handle; a handle of 0 means none
 * exists. `init` creates the native clip for a scene, cover or back-cover type. The other methods
 * forward the handle to native calls that manage a main scene, an optional transition scene,
 * grouped video frames (scenes at times), grouped audio frames, volume levels, fades and
 * byte-array properties. Mutators turn a nonzero native result into `MProcessException`, while
 * getters return null or 0 when no handle exists. `unInit` clears the sources of every attached
 * scene it can reach before destroying the native clip.
 */
package evmetia.veenginev4.clip;

import evmetia.veenginev4.audioframe.MAudioFrame;
import evmetia.veenginev4.basicstruct.MFade;
import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.scene.MScene;

public class MClip {
	
	/**
	 * Value 2 has no constant, and `init` accepts only SCENE, COVER and BACKCOVER, so
	 * `CLIP_TYPE_STORYBOARD_DATA` is rejected there.
	 */
	private static final int CLIP_TYPE_UNKNOWN = 0;
	public static final int CLIP_TYPE_SCENE = 1;
	public static final int CLIP_TYPE_STORYBOARD_DATA = 3;
	public static final int CLIP_TYPE_COVER = 4;
	public static final int CLIP_TYPE_BACKCOVER = 5;
	
	/**
	 * Property ids are offsets from this base, so `CLIP_PROP_USERDATA` is 0x2001.
	 */
	private static final int				CLIP_PROP_BASE				= 0x2000;
	public static final int 				CLIP_PROP_USERDATA			= CLIP_PROP_BASE + 1;

	/**
	 * Every public method checks this before a native call, except `setProperty` and
	 * `getProperty`.
	 */
	private int						mHandle;

	public MClip(){
		mHandle = 0;
	}
	
	public void init(int clipType) throws Exception{
		// A second `init` on a live clip throws rather than leaking the first native object.
		if(mHandle != 0){
			throw new MRepeatInitException();
		}
		
		if( clipType != CLIP_TYPE_SCENE 
            && clipType != CLIP_TYPE_COVER
            && clipType != CLIP_TYPE_BACKCOVER ) {
			throw new MParamInvalidException( "not support create this type clip" );
		}
		
		mHandle = nativeCreate(clipType);
		if(mHandle == 0){
			throw new MInitException();
		}
	}
	
	/**
	 * Does nothing when there is no handle. Otherwise it deletes sources from the main scene, the
	 * transition and each video frame in group 0, then destroys the native clip.
	 */
	public void unInit() throws Exception{
		int result;
		
		if(mHandle == 0){
			return;
		}
		
		MScene scene = getMainScene();
		if(scene != null){
			scene.deleteAllSources();
		}

		scene = getTransition();
		if(scene != null){
			scene.deleteAllSources();
		}

		// Only group 0 is walked, so video frames in other groups keep their sources.
		int count = getVideoFrameCount( 0 );
		for( int i = 0; i < count; i++ ) {
			scene = getVideoFrame(0, i);
			scene.deleteAllSources();
		}
		
		result = nativeDestroy(mHandle);
		if(result != 0){
			throw new MProcessException(result);
		}

		// Cleared only after a successful destroy, so a failed `unInit` leaves the handle set and
		// can be retried.
		mHandle = 0;
	}
	
	public void setMainScene(MScene scene) throws Exception{
		if(mHandle == 0){
			throw new MRepeatInitException();
		}
		
		if(scene == null){
			// A null main scene is rejected in Java before the native call is made.
			throw new MParamInvalidException();
		}
		
		int result = nativeSetMainScene(mHandle, scene);
		if(result != 0){
			throw new MProcessException(result);
		}
	}
	
	public MScene getMainScene(){
		if(mHandle == 0){
			return null;
		}

		return nativeGetMainScene(mHandle);
	}
	
	public void insertVideoFrame( int group, MScene scene, int time ) throws Exception {
		if( mHandle == 0 ) {
			throw new MNotInitException();
		}
		
		if(scene == null){
			throw new MParamInvalidException();
		}
		
		int result = nativeInsertVideoFrame(mHandle, group, scene, time);
		if(result != 0){
			throw new MProcessException(result);
		}
	}
	
	public MScene removeVideoFrame( int group, int index ) {
		if( mHandle == 0 ) {
			return null;
		}
		
		return nativeRemoveVideoFrame(mHandle, group, index);
	}
	
	public int getVideoFrameCount( int group ) {
		if(mHandle == 0){
			return 0;
		}
		
		return nativeGetVideoFrameCount(mHandle,  group);
	}
	
	public MScene getVideoFrame( int group, int index ) {
		if( mHandle == 0 ) {
			return null;
		}
		
		return nativeGetVideoFrame(mHandle, group, index);
	}
	
	public int getVideoFrameStartPos( MScene videoframe ) {
		if(mHandle == 0) {
			return 0;
		}
		
		return nativeGetVideoFrameStartPos(mHandle, videoframe);
	}
	
	public void setTransition(MScene transition) throws Exception{
		if(mHandle == 0){
			throw new MRepeatInitException();
		}

		// Unlike `setMainScene`, no null check is made, so a null transition is passed straight to
		// native code.
		int result = nativeSetTransition(mHandle, transition);
		if(result != 0){
			throw new MProcessException(result);
		}
		
	}

	public MScene getTransition(){
		if(mHandle == 0){
			return null;
		}
		
		return nativeGetTransition(mHandle);
	}
	
	public void removeTransition() throws Exception{
		if(mHandle == 0){
			throw new MRepeatInitException();
		}

		int result = nativeRemoveTransition(mHandle);
		if(result != 0){
			throw new MProcessException(result);
		}
	}
	
	public void insertAudioFrame( int group, MAudioFrame Audioframe, int time, int duration ) throws Exception {
		if( mHandle == 0 ) {
			throw new MRepeatInitException();
		}
		
		// `time` must be at least 0, and `duration` at least 0 or exactly -1; e.g. duration -1
		// passes, -2 throws.
		if( Audioframe == null || time < 0 ) {
			throw new MParamInvalidException();
		} else if( duration < 0 && duration != -1 ) {
			throw new MParamInvalidException();
		}
		
		int result = nativeInsertAudioFrame( mHandle, group, Audioframe, time, duration );
		if( result != 0 ) {
			throw new MProcessException( result );
		}
	}
	
	
	public MAudioFrame removeAudioFrame( int group, int index ) {
		if( mHandle == 0 ) {
			return null;
		}
		
		return nativeRemoveAudioFrame( mHandle, group, index );
	}
	
	public int getAudioFrameCount( int group ) {
		if(mHandle == 0){
			return 0;
		}
		
		return nativeGetAudioFrameCount(mHandle,  group);
	}
	
	public MAudioFrame getAudioFrame(int group, int index) {
		if(mHandle == 0){
			return null;
		}
		
		return nativeGetAudioFrame(mHandle, group, index);
	}
	
	public int getAudioFrameStartPos( MAudioFrame aframe ) {
		if(mHandle == 0) {
			return 0;
		}
		
		return nativeGetAudioFrameStartPos(mHandle, aframe);
	}

	public MClip duplicate() throws Exception{
		if(mHandle == 0){
			throw new MRepeatInitException();
		}

		// The copy is an `MClip` built by native code, not by this class's constructor.
		return nativeDuplicate(mHandle);
	}
	
	public int getClipType(){
		if(mHandle == 0){
			return 0;
		}

		return nativeGetClipType(mHandle);
	}
	
	public int getDuration(){
		if(mHandle == 0){
			return 0;
		}
		
		return nativeGetClipDuration(mHandle);
	}
	
	public MPositionRange getRange() throws Exception{
		if(mHandle == 0){
			throw new MNotInitException();
		}
		
		// A fresh range object is filled by the native call and returned; it never comes back
		// null.
		MPositionRange rng = new MPositionRange();
		nativeGetRange(mHandle, rng);
		
		return rng;
	}
	
	public void setClipAudioDB( int db ) throws Exception {
		if( mHandle == 0 ) {
			throw new MNotInitException();
		}
		
		int result = nativeSetClipAudioDB(mHandle, db);
		if(result != 0){
			throw new MProcessException(result);
		}
	}
	 
	/**
	 * The native value is an int widened to long; the uninitialized result is 0.
	 */
	public long getClipAudioDB(){
		if(mHandle == 0){
			return 0;
		}
		
		return nativeGetClipAudioDB(mHandle);
	}
	
	
	public void setAudioGroupDB( int groupId, int db ) throws Exception {      // 设置所有音轨中某一组的音量
		if( mHandle == 0 ) {
			throw new MNotInitException();
		}
		
		int result = nativeSetAudioGroupDB(mHandle, groupId, db);
		if(result != 0){
			throw new MProcessException(result);
		}
	}
	
	public long getAudioGroupDB( int groupId ) {    // 获取所有音轨中某一组的音量
		if(mHandle == 0){
			return 0;
		}
		
		return nativeGetAudioGroupDB(mHandle, groupId);
	}
	
	/**
	 * Unlike the other setters, the two fade methods return the native result code instead of
	 * throwing on failure.
	 */
	public int setAudioTrackFade( int trackId, MPositionRange rng, MFade fade ) throws Exception {
		if( mHandle == 0 ) {
			throw new MNotInitException() ;
		}
		
		return nativeSetAudioTrackFade(mHandle, trackId, rng, fade);
	}
	
	public int removeAudioTrackFade( int trackId ) throws Exception {
		if( mHandle == 0 ) {
			throw new MNotInitException() ;
		}
		
		return nativeRemoveAudioTrackFade(mHandle, trackId);
	}
	
	/**
	 * No handle check: with a 0 handle the call still reaches native code, which decides the
	 * result.
	 */
	public int setProperty( int id,  byte[] prop ) {
		return nativeSetProperty( mHandle, id, prop );
	}
	
	/**
	 * `prop` and `len` are arrays, so the native side can write data and a length back into them.
	 */
	public int getProperty( int id, byte[] prop, int[]len ) {
		return nativeGetProperty( mHandle, id, prop, len );
	}
	
	/**
	 * Each native method takes the value of `mHandle` as its first argument, except
	 * `nativeCreate`, which produces the handle.
	 */
	private native int		nativeCreate(int clipType);
	private native int 		nativeDestroy(int handle);
	private native int 		nativeSetMainScene(int handle, MScene mainScene);
	private native MScene 	nativeGetMainScene(int handle);
	private native int 		nativeSetProperty( int handle,  int id,  byte[] prop );
	private native int 		nativeGetProperty( int handle, int id, byte[] prop, int[]len );
	private native int 		nativeInsertVideoFrame( int handle,  int group,  MScene videoFrame, int time );
	private native MScene 	nativeRemoveVideoFrame( int handle,  int group, int index );
	private native int 		nativeGetVideoFrameCount( int handle,  int group );
	private native MScene 	nativeGetVideoFrame( int handle,  int group,  int index );
	private native int 		nativeGetVideoFrameStartPos( int handle,  MScene videoFrame );
	private native int 			nativeMoveVideoFrame( int handle,  int group, int index, int offset );
	private native int 		nativeSetTransition(int handle, MScene transitionScene);
	private native MScene 	nativeGetTransition(int handle);
	private native int 		nativeRemoveTransition(int handle);
	private native int 		nativeInsertAudioFrame( int handle,  int group,  MAudioFrame audioFrame,  int time, int duration );
	private native MAudioFrame nativeRemoveAudioFrame( int handle,  int group, int index );
	private native int 		nativeGetAudioFrameCount( int handle,  int group );
	private native MAudioFrame nativeGetAudioFrame( int handle,  int group,  int index );
	private native int 		nativeGetAudioFrameStartPos( int handle,  MAudioFrame audioFrame );
	private native int 			nativeMoveAudioFrame( int handle,  int group,  int index , int offset );
	private native MClip 		nativeDuplicate(int handle);
	private native int 		nativeGetClipType(int handle);
	private native int 		nativeGetClipDuration(int handle);
	private native int 		nativeGetRange( int handle, MPositionRange range );
	private native int 		nativeSetClipAudioDB( int handle, int db );
	private native int 		nativeGetClipAudioDB( int handle  );
	private native int 		nativeSetAudioGroupDB( int handle, int group, int db );
	private native int 		nativeGetAudioGroupDB( int handle, int group );
	private native int 		nativeSetAudioTrackFade( int handle,  int track, MPositionRange range, MFade fade );
	private native int 		nativeRemoveAudioTrackFade(int handle, int track );
}
