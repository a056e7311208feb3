-- The Brivavo tables. Request 0 holds, in enc_pwd, the SHA-256 digest of the Brivavo password.
-- Text compares case-sensitively, as the duplicate check expects of account and directory.
CREATE TABLE brivavo (
	rqn INT NOT NULL PRIMARY KEY,
	program_id VARCHAR(3),
	obset_id VARCHAR(2),
	ob_number VARCHAR(2),
	active CHAR(1),
	account VARCHAR(64),
	enc_pwd VARCHAR(255),
	destination_dir VARCHAR(255),
	data_id VARCHAR(16),
	inst VARCHAR(1),
	transfer_filetypes VARCHAR(255),
	email_notification CHAR(1),
	umask VARCHAR(8),
	copy_members CHAR(1),
	ftp_type CHAR(1),
	destination_machine VARCHAR(255)
) COLLATE utf8mb4_bin;

-- One row for each file sent.
CREATE TABLE fast_transfer (
	file_name VARCHAR(255) NOT NULL,
	start_time DATETIME NOT NULL,
	end_time DATETIME NOT NULL,
	bytes BIGINT NOT NULL,
	bytes_per_sec DOUBLE NOT NULL,
	data_id VARCHAR(16),
	sms_id VARCHAR(16),
	flag CHAR(1)
);
