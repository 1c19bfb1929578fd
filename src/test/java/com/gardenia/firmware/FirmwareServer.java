package com.gardenia.firmware;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * The firmware server on this machine (Apache FtpServer on port 21), with the user and password the
 * app's FTP fields name, serving a temporary folder the test fills (Wristband/N/firmware_android.ini,
 * the firmware file). src/test/hosts points the app's host name at 127.0.0.1.
 */
public final class FirmwareServer implements AutoCloseable {

	private final File root = Files.createTempDirectory("ftp").toFile();
	private final FtpServer server;

	public FirmwareServer() throws IOException, FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(21);
		listener.setServerAddress("127.0.0.1");
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("<FTP_PASSWORD>");
		user.setHomeDirectory(root.getPath());
		factory.getUserManager().save(user);
		server = factory.createServer();
		// Port 21 may still be held by a server that is shutting down.
		for (int i = 0; ; i++) {
			try {
				server.start();
				return;
			} catch (FtpException e) {
				if (i == 40) throw e;
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	/** Puts a file at path (relative to the server's root, e.g. "Wristband/101/firmware_android.ini"). */
	public FirmwareServer put(String path, byte[] content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return this;
	}

	@Override
	public void close() {
		server.stop();
	}
}
