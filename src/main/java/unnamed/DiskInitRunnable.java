/*
 * Runs on its own thread once the command link is up. If the listing server has an address, it
 * changes to 1:\DCIM\100MEDIA, sends PWD, detaches the download server, and then sends PORT for
 * the listing server followed by LIST. It pauses half a second before the PORT and again before
 * the LIST.
 */
package unnamed;

class DiskInitRunnable implements Runnable
{
	final WifiDiskDevice owner;
	
	DiskInitRunnable (WifiDiskDevice dev) {
		owner = dev;
	}
	
    @Override
    public void run() {
        if (owner.fileListServer.getIpAddress() != 0) {
        	owner.connection.sendCommand(FtpCommands.cwdCommand("1:\\DCIM\\100MEDIA"));
        	owner.connection.sendCommand(FtpCommands.pwdCommand());
        	try {
        		Thread.sleep(500);
        	} catch (Exception ex) {
        		;
        	}
        	owner.downloadServer.setUserData(-1, null);        	
        	owner.connection.sendCommand(FtpCommands.portCommand(owner.fileListServer.getIpAddress(), owner.fileListServer.getPort()));
        	try {
        		Thread.sleep(500);
        	} catch (Exception ex) {
        		;
        	}
        	owner.connection.sendCommand(FtpCommands.listCommand());
        }
    }
    
}
