-- Stand-in for two tables of the OPUS host's database, which the pipeline reads.
CREATE TABLE qolink_sms (
	program_id VARCHAR(3) NOT NULL,
	obset_id VARCHAR(2) NOT NULL,
	sms_id VARCHAR(16) NOT NULL
);

CREATE TABLE asn_members (
	association_id VARCHAR(9) NOT NULL,
	member_name VARCHAR(9) NOT NULL
);
