/*
 * Lets callers pin sockets, raw descriptors or the whole process to one Android network. Some
 * helpers reach hidden framework members by reflection: they read a socket's FileDescriptor or its
 * int value, write an int into a new FileDescriptor, read a Network's netId, or call NetworkUtils
 * directly. The others go through the public Network.bindSocket and
 * ConnectivityManager.bindProcessToNetwork calls. Every reflective helper looks its member up
 * again on each call, and it throws ReflectiveOperationException if the member is absent or
 * blocked.
 */
package com.pelveren.open.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.Socket;

public class NetworkBinder {
	/**
	 * Selector values for setProcessNetworkChannel. Any other int is only logged and yields false.
	 */
	public interface BindType {
		int CLEAR  = 0;
		int WIFI   = 1;
		int MOBILE = 2;
	}

	@SuppressLint("DiscouragedPrivateApi")
	public static FileDescriptor getSocketFileDescriptor(Socket s) throws ReflectiveOperationException {
		Class<?> socketCls = Class.forName("java.net.Socket");
		// The hidden getFileDescriptor$ method is invoked reflectively and its result is cast to
		// FileDescriptor.
		Method fileDescriptorMethod = socketCls.getDeclaredMethod("getFileDescriptor$");
		fileDescriptorMethod.setAccessible(true);
		return (FileDescriptor) fileDescriptorMethod.invoke(s);
	}

	@SuppressLint("DiscouragedPrivateApi")
	public static int getSocketFd(Socket s) throws ReflectiveOperationException {
		Class<?> socketCls = Class.forName("java.net.Socket");
		Method fileDescriptorMethod = socketCls.getDeclaredMethod("getFileDescriptor$");
		fileDescriptorMethod.setAccessible(true);
		FileDescriptor fileDescriptor = (FileDescriptor) fileDescriptorMethod.invoke(s);

		// A second reflective step turns the FileDescriptor from the first step into its int value
		// through the hidden getInt$ method.
		Class<?> fdCls = Class.forName("java.io.FileDescriptor");
		Method getIntMethod = fdCls.getDeclaredMethod("getInt$");
		getIntMethod.setAccessible(true);
		return (int) getIntMethod.invoke(fileDescriptor);
	}

	@SuppressLint("DiscouragedPrivateApi")
	public static FileDescriptor getDatagramSocketFileDescriptor(DatagramSocket s) throws ReflectiveOperationException {
		Class<?> socketCls = Class.forName("java.net.DatagramSocket");
		Method fileDescriptorMethod = socketCls.getDeclaredMethod("getFileDescriptor$");
		fileDescriptorMethod.setAccessible(true);
		return (FileDescriptor) fileDescriptorMethod.invoke(s);
	}

	public static FileDescriptor createFileDescriptor(int fd) throws ReflectiveOperationException {
		FileDescriptor result = new FileDescriptor();
		// Writes the raw int straight into the private descriptor field, so the returned object
		// wraps fd without opening or checking it.
		Field field = result.getClass().getDeclaredField("descriptor");
		field.setAccessible(true);
		field.setInt(result, fd);

		return result;
	}

	public static int getNetId(Network network) throws ReflectiveOperationException {
		// A null network yields -1 instead of a netId.
		if (null == network) {
			return -1;
		}

		Class<?> socketCls = Class.forName("android.net.Network");
		Field field = socketCls.getDeclaredField("netId");
		field.setAccessible(true);
		return field.getInt(network);
	}

	@SuppressLint("DiscouragedPrivateApi")
	public static int getDatagramSocketFd(DatagramSocket s) throws ReflectiveOperationException {
		Class<?> socketCls = Class.forName("java.net.DatagramSocket");
		Method fileDescriptorMethod = socketCls.getDeclaredMethod("getFileDescriptor$");
		fileDescriptorMethod.setAccessible(true);
		FileDescriptor fileDescriptor = (FileDescriptor) fileDescriptorMethod.invoke(s);

		Class<?> fdCls = Class.forName("java.io.FileDescriptor");
		Method getIntMethod = fdCls.getDeclaredMethod("getInt$");
		getIntMethod.setAccessible(true);
		return (int) getIntMethod.invoke(fileDescriptor);
	}

	@SuppressLint({"PrivateApi", "SoonBlockedPrivateApi"})
	public static boolean bindSocketToNetId(int fd, int netId) throws ReflectiveOperationException {
		Class<?> socketCls = Class.forName("android.net.NetworkUtils");
		Method m = socketCls.getDeclaredMethod("bindSocketToNetwork", int.class, int.class);
		m.setAccessible(true);
		// The hidden NetworkUtils call returns an int status. Only 0 is reported as success.
		int result = (int) m.invoke(null, fd, netId);
		return result == 0;
	}

	public static boolean bindFdToNetwork(int fd, Network network) throws ReflectiveOperationException, IOException {
		// A null network or a negative fd returns false before any binding is tried.
		if (null == network || fd < 0) {
			return false;
		}

		FileDescriptor fileDescriptor = createFileDescriptor(fd);
		// Failure surfaces as an IOException from bindSocket, so true means that call returned
		// normally.
		network.bindSocket(fileDescriptor);
		return true;
	}

	public static boolean bindSocketToNetwork(Socket s, Network network) throws IOException {
		// Null arguments return false. Otherwise, failure comes back as an IOException, not as
		// false.
		if (null == network || s == null) {
			return false;
		}

		network.bindSocket(s);
		return true;
	}

	public static boolean bindDatagramSocketToNetwork(DatagramSocket s, Network network) throws IOException {
		if (null == network || s == null) {
			return false;
		}

		network.bindSocket(s);
		return true;
	}

	// Helper for bind net channel api
	public static boolean setProcessNetworkChannel(Context context, int bindType) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		// Passing null to bindProcessToNetwork removes any process-wide binding.
		if (bindType == BindType.CLEAR) {
			result = connectivityManager.bindProcessToNetwork(null);
			Log.i("ADSE_LINK_SDK", "net channel config clear: " + result);
		} else if (bindType == BindType.WIFI || bindType == BindType.MOBILE) {
			// Only the first network whose NetworkInfo type matches the request is bound, then the
			// loop stops. For example, with MOBILE and networks [wifi, mobile], wifi is skipped
			// and mobile is bound. If nothing matches, result stays false.
			for(Network network : connectivityManager.getAllNetworks()) {
				NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
				if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && bindType == BindType.WIFI) {
					result = connectivityManager.bindProcessToNetwork(network);
					Log.i("ADSE_LINK_SDK", "config to wifi channel: " + result);
					break;
				} else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && bindType == BindType.MOBILE) {
					result = connectivityManager.bindProcessToNetwork(network);
					Log.i("ADSE_LINK_SDK", "config to mobile channel: " + result);
					break;
				}
			}
		} else {
			Log.w("ADSE_LINK_SDK", "undefined bind type: " + bindType);
		}

		return result;
	}

}
